/*
 * Keeps request parameters in one mutable map and turns it into string form fields, calling the
 * prepare hook first so a subclass can adjust the map before it is copied.
 */
package jp.veltevo.nengacore.retrofit.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * リクエストのベースになるクラスです
 */
public abstract class BaseRequest implements Serializable {
    /**
     * Must be non-null when toFieldMap runs, because its keys are iterated directly.
     */
    private Map<String, Object> map;

    public final Map<String, Object> getMap() {
        return map;
    }

    public final void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public final Map<String, String> toFieldMap() {
        prepare();

        Map<String, String> formData = new HashMap<>();

        for (String key : this.map.keySet()) {
            Object valueObj = this.map.get(key);

            // Null values become "", so {design_id=12L, printer=null} yields {"design_id":"12",
            // "printer":""}.
            String value = "";

            if (valueObj != null) {
                value = valueObj.toString();

                if (value == null) {
                    value = "";
                }
            }

            formData.put(key, value);
        }

        return formData;
    }

    public BaseRequest(Map<String, Object> map) {
        this.map = map;
    }

    // Called by toFieldMap before the map is read
    public void prepare() {
    }
}
