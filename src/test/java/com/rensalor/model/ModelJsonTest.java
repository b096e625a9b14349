package com.rensalor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The JSON the app sends and reads must carry the API's field names. */
public class ModelJsonTest {

    @Test
    public void filterWithPairValueUsesApiFieldNames() {
        Filter filter = new Filter(20, Collections.singletonList(
                new PairValue("organizationId", "7", PairValue.TYPE.TEXT, PairValue.CONDITION.EQUAL)));
        filter.setPageNo(2);
        filter.setTicket("t-1");
        JsonObject json = new Gson().toJsonTree(filter).getAsJsonObject();
        assertEquals(2, json.get("pageNo").getAsInt());
        assertEquals(20, json.get("pageSize").getAsInt());
        assertEquals("t-1", json.get("ticket").getAsString());
        JsonObject pair = json.getAsJsonArray("params").get(0).getAsJsonObject();
        assertEquals("organizationId", pair.get("key").getAsString());
        assertEquals("7", pair.get("value").getAsString());
        assertEquals("TEXT", pair.get("type").getAsString());
        assertEquals("EQUAL", pair.get("condition").getAsString());
    }

    @Test
    public void baseResponseParsesResultsAndErrors() {
        BaseResponse<List<OrganizationDTO>> ok = new Gson().fromJson(
                "{\"done\":true,\"resultCountAll\":1,\"result\":[{\"rowId\":5,\"fullTitle\":\"Club\"}]}",
                new TypeToken<BaseResponse<List<OrganizationDTO>>>() { }.getType());
        assertTrue(ok.getDone());
        assertEquals(Integer.valueOf(1), ok.getResultCountAll());
        assertEquals(Long.valueOf(5), ok.getResult().get(0).getRowId());
        assertEquals("Club", ok.getResult().get(0).getFullTitle());

        BaseResponse<String> refused = new Gson().fromJson(
                "{\"done\":false,\"errorCode\":\"USER_EXPIRED\",\"errorDesc\":\"expired\"}",
                new TypeToken<BaseResponse<String>>() { }.getType());
        assertEquals(BaseResponse.ERROR_CODE.USER_EXPIRED, refused.getErrorCode());
        assertEquals("expired", refused.getErrorDesc());
    }
}
