/*
 * Holds one process-wide list of search objects, starting empty. getCache returns the live list,
 * so changes made by any caller are seen by all; setCache swaps in another list.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.RestSearchCommonObject;

import java.util.ArrayList;

public class SearchObjectCache {
  public static ArrayList<RestSearchCommonObject> cache = new ArrayList<>();
  public static ArrayList<RestSearchCommonObject> getCache() {
    return cache;
  }
  public static void setCache(ArrayList<RestSearchCommonObject> arrayList) {
    cache = arrayList;
  }
}
