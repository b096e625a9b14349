package com.rensalor.util;

import lib.storage.prefs.PreferenceStore;
import com.rensalor.App;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RuleManagementMobileDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCache {

    public static DataCache instance;


    private List<RewardConversionFormulaMobileDTO> giftList;
    private List<RuleManagementMobileDTO> pointRuleList;

    public DataCache() {
        giftList = new ArrayList<>();
        pointRuleList = new ArrayList<>();
    }

    public static DataCache getInstance() {
        if (instance == null)
            instance = new DataCache();
        return instance;
    }

    public void clearPreferences() {
        PreferenceStore.clear();
    }

    public void resetUserData() {
        PreferenceStore.remove("m_club");

        PreferenceStore.remove("club");

        PreferenceStore.remove("List_POINT");
        PreferenceStore.remove("List_GIFT");

        PreferenceStore.remove("gift");
        PreferenceStore.remove("point");
        PreferenceStore.remove("news");
        PreferenceStore.remove("info_user");
        PreferenceStore.remove("ALL_INVITE_CODE");

        AppPreferences.setFirstTime(App.getAppContext(), true);

    }

    public List<RewardConversionFormulaMobileDTO> getGiftList() {
        if (PreferenceStore.get("List_GIFT") == null) {
            return giftList;
        } else {
            return (List<RewardConversionFormulaMobileDTO>) PreferenceStore.get("List_GIFT");
        }
    }

    public List<RuleManagementMobileDTO> getPointRules() {
        if (PreferenceStore.get("List_POINT") == null) {
            return pointRuleList;
        } else {
            return (List<RuleManagementMobileDTO>) PreferenceStore.get("List_POINT");
        }
    }

    public HashMap<String, String> getUserInfo() {
        return (HashMap<String, String>) PreferenceStore.get("info_user");
    }


    public void setGiftList(List<RewardConversionFormulaMobileDTO> list) {
        PreferenceStore.put("List_GIFT", list);
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
        PreferenceStore.put("info_user", userInfo);
        App.userSession = DataCache.getInstance();

    }


    public void setPointRules(List<RuleManagementMobileDTO> ruleList) {
        PreferenceStore.put("List_POINT", ruleList);
    }
}
