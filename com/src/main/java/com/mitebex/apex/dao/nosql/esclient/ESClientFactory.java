/*
 * Hands out HTTP clients over a shared, rotating list of host URLs and keeps that list current.
 * Each getESClient call registers this factory as the client's listener, then rotates the list so
 * the next client gets a different first host. A failed URL moves to deathThrone until every host
 * has failed; refreshHostUrls replaces the list and empties deathThrone.
 */
package com.mitebex.apex.dao.nosql.esclient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;

public class ESClientFactory implements ESClientEventListener {

   private List<String> hostsUrls = new ArrayList<String>();

   private List<String> deathThrone = new ArrayList<String>();

   public ESClient getESClient() {

      
      ESHttpClient client = new ESHttpClient();
      client.setHostUrls(hostsUrls);
      client.setHttpClient(new HttpClient());
      client.registerEventListener(this);

      cycleUrls();

      return client;
   }

   public void setHostUrls(List<String> hostsUrls) {
      this.hostsUrls.addAll(hostsUrls);

   }

   public synchronized void cycleUrls() {
      
      // An empty or single-entry list is left as it is; with A,B,C the list becomes B,C,A.
      if (hostsUrls.size() > 1) {
         String firstUrl = hostsUrls.remove(0);
         hostsUrls.add(firstUrl);

      }
   }

   public synchronized void refreshHostUrls(List<String> urls) {
      deathThrone.clear();
      if (hostsUrls.size() == urls.size()) {
         Set<String> newHost = new HashSet<String>();
         newHost.addAll(urls);

         Set<String> oldHost = new HashSet<String>();
         oldHost.addAll(hostsUrls);

         // When the size and the set of URLs are unchanged, the current order is kept, so the
         // rotation from cycleUrls carries on.
         if (newHost.equals(oldHost) == false) {
            hostsUrls.clear();
            hostsUrls.addAll(urls);
         }

         return;
      }
      else {
         hostsUrls.clear();
         hostsUrls.addAll(urls);
      }

   }

   @Override
   public synchronized void onESConnectionFailure(ESConnectionFailureEvent event) {
      if (hostsUrls.size() >= 1) {
         hostsUrls.remove(event.getServerURL());
         deathThrone.add(event.getServerURL());
      }

      // Once every host has failed, all parked URLs are restored, so later clients again have
      // hosts to try.
      if (hostsUrls.size() == 0) {
         hostsUrls.addAll(deathThrone);
         deathThrone.clear();
      }

   }

   List<String> getHostsUrls() {
      return hostsUrls;
   }

   List<String> getDeathThrone() {
      return deathThrone;
   }

}
