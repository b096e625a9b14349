/*
 * Keeps cached gifts, point rules, clubs, news and user info in Hawk's persistent key-value store,
 * plus profile parameters held only in memory, behind a lazily created shared instance. Setters
 * write straight to Hawk and getters read back by the same string keys, so a key renamed in one
 * place must change in its partner. clear() drops the session's keys and resets the first-time
 * flag, while clearPreferences() wipes every Hawk entry.
 */
package com.rensalor.util;

import com.orhanobut.hawk.Hawk;
import com.rensalor.App;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.PersonOrganizationRelationMobileDTO;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RuleManagementMobileDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCache {

    public static DataCache instance;


    private List<RewardConversionFormulaMobileDTO> giftList;
    private List<RuleManagementMobileDTO> pointRuleList;
    private HashMap<String, String> profileParams;

    public DataCache() {
        giftList = new ArrayList<>();
        pointRuleList = new ArrayList<>();
    }

    /**
     * The instance is created on first use with no locking.
     */
    public static DataCache getInstance() {
        if (instance == null)
            instance = new DataCache();
        return instance;
    }

    public void clearPreferences() {
        Hawk.deleteAll();
    }

    public void clear() {
        profileParams = null;
        // Only the listed keys are removed, so other Hawk entries survive, unlike
        // clearPreferences; profile params live only in memory, so nulling them is their whole
        // reset.
        Hawk.delete("m_club");

        Hawk.delete("club");

        Hawk.delete("List_POINT");
        Hawk.delete("List_GIFT");

        Hawk.delete("gift");
        Hawk.delete("point");
        Hawk.delete("news");
        Hawk.delete("info_user");
        Hawk.delete("ALL_INVITE_CODE");

        AppPreferences.setFirstTime(App.getAppContext(), true);

    }

    public List<RewardConversionFormulaMobileDTO> getGifts() {
        // With nothing stored under "List_GIFT", the list made in the constructor is returned, so
        // callers never receive null.
        if (Hawk.get("List_GIFT") == null) {
            return giftList;
        } else {
            return (List<RewardConversionFormulaMobileDTO>) Hawk.get("List_GIFT");
        }
    }

    public List<RuleManagementMobileDTO> getRules() {
        if (Hawk.get("List_POINT") == null) {
            return pointRuleList;
        } else {
            return (List<RuleManagementMobileDTO>) Hawk.get("List_POINT");
        }
    }

    public HashMap<String, String> getUserInfo() {
        return (HashMap<String, String>) Hawk.get("info_user");
    }


    public void setGifts(List<RewardConversionFormulaMobileDTO> list) {
        Hawk.put("List_GIFT", list);
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
        Hawk.put("info_user", userInfo);
        // Storing user info also points App.userSession at this shared cache.
        App.userSession = DataCache.getInstance();

    }


    public void setRules(List<RuleManagementMobileDTO> ruleList) {
        Hawk.put("List_POINT", ruleList);
    }

    public List<PersonOrganizationRelationMobileDTO> getClubs() {
        // The empty default list is returned when the key is absent, so callers need no null
        // check.
        return Hawk.get("club", new ArrayList<>());
    }

    public void setClubs(List<PersonOrganizationRelationMobileDTO> clubs) {
        Hawk.put("club", clubs);
    }

    public List<NewsDTO> getNews() {
        return Hawk.get("news", new ArrayList<>());
    }

    public void setNews(List<NewsDTO> news) {
        Hawk.put("news", news);
    }

    public HashMap<String, String> getProfileParams() {
        return profileParams;
    }

    public void setProfileParams(HashMap<String, String> params) {
        profileParams = params;
    }
}
