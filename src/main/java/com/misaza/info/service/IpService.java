/*
 * Resolves an IP address to a city through the ipService endpoint, sending the address as a query
 * parameter and returning the raw response text, or null after logging on failure.
 */
package com.misaza.info.service;

import com.misaza.commons.http.SearchClient;
import com.misaza.commons.util.Resources;

import org.apache.log4j.Logger;

public class IpService {
    protected static Logger logger = Logger.getLogger(IpService.class);

    private String searchUrl = Resources.getString("service_url");
    private SearchClient searchClient = new SearchClient(searchUrl + "ipService");

    public String getCity(String ip) {
        try {
            // defaultCity=false is sent only here; getDefaultCity omits the parameter.
            return searchClient.doQuery("ip=" + ip + "&defaultCity=false");
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            return null;
        }
    }
    public String getDefaultCity(String ip) {
        try {
            return searchClient.doQuery("ip=" + ip);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            return null;
        }
    }

    public static void main(String[] args) {
        String serverName = "carshop.example";
        String city = null;
        // With the fixed server name the branch is skipped, so null is printed.
        if(!"carshop.example".equals(serverName)){
           city =  serverName.replaceAll("([a-z]+)\\.carshop\\.example]","$1");
        }
        System.out.println(city);

    }
}
