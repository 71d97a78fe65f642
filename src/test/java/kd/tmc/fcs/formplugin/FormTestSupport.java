package kd.tmc.fcs.formplugin;

import java.nio.charset.StandardCharsets;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;

/**
 * Opens a form through the runtime, as the host does, builds rows and reads the files a form exported.
 */
public class FormTestSupport {
    public static DynamicObject row(Object... pairs) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    public static FormView open(String formId, Object... params) throws Exception {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        for (int i = 0; i < params.length; i += 2) {
            parameter.getCustomParams().put((String) params[i], params[i + 1]);
        }
        return FormView.open(parameter);
    }

    /** The text of the exported file whose URL ends with the name, or null. */
    public static String file(FormView view, String name) {
        return view.urls.stream().filter(url -> url.endsWith(name)).findFirst()
                .map(url -> new String(CacheFactory.getCommonCacheFactory().getTempFileCache().get(url), StandardCharsets.UTF_8))
                .orElse(null);
    }
}
