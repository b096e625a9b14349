package com.rensalor.webservice;

/**
 * The same ApiService as RensalorApiClient, under the accessor names the other screens use.
 */
public class ApiClient {

    /**
     * All three accessors build the shared service on first use and return that same instance.
     */
    public static ApiService getInstance() {
        return RensalorApiClient.getInstance();
    }

    public static ApiService getService() {
        return RensalorApiClient.getInstance();
    }

    public static ApiService getApi() {
        return RensalorApiClient.getInstance();
    }
}
