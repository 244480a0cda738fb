/* Stand-in of the host platform: a cache shared by the pages of one application. */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
