/*
 * Returns the map's value for a key, creating it through the class's no-argument constructor on
 * first use.
 */
package com.dalvelia.utils.sync;

import java.util.Map;

public class Synced {
    @SuppressWarnings("unchecked")
    public static <T> T access(Map<String,Object>params, String key, Class<T>clazz) {
        T ret = (T)params.get(key);
        
        if(ret != null) {
            return ret;
        }
        
        // Locking on the map and checking again means two callers racing through access create
        // only one instance; if construction fails, null is returned and nothing is stored.
        synchronized(params) {
            ret = (T)params.get(key);
            if(ret != null) {
                return ret;
            }
            
            try {
                ret = clazz.newInstance();
                params.put(key, ret);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            
            return ret;
        }
    }
}
