// Stand-in of the host platform. The form runtime: it opens a form from its metadata file, form/<id>.json, lets a caller do
// what a user does and records what the plug-ins did.
package kd.bos.form;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.Gson;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.OperationResult;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;

public class FormView {
    private final FormShowParameter formShowParameter;
    private final DataModel model = new DataModel(this);
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    public final PreOpenFormEventArgs openArgs = new PreOpenFormEventArgs();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> tips = new ArrayList<>();
    public final List<String> urls = new ArrayList<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public Object returnData;
    public boolean closed;

    private FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    /**
     * Opens a form: builds its model, controls and plug-ins from the metadata, then fires
     * registerListener, preOpenForm and, unless that cancels, afterCreateNewData and afterBindData.
     */
    @SuppressWarnings("unchecked")
    public static FormView open(FormShowParameter parameter) throws Exception {
        Map<String, Object> meta;
        try (Reader reader = new InputStreamReader(FormView.class.getResourceAsStream("/form/" + parameter.getFormId() + ".json"), StandardCharsets.UTF_8)) {
            meta = new Gson().fromJson(reader, Map.class);
        }
        if (parameter.getAppId() == null) {
            parameter.setAppId((String) meta.get("appId"));
        }
        FormView view = new FormView(parameter);
        view.model.beginInit();
        // Gson reads every number as a double; the forms' number fields are integers.
        ((Map<String, Object>) meta.get("fields")).forEach((key, value) ->
                view.model.setValue(key, value instanceof Double ? (Object) ((Double) value).intValue() : value));
        view.model.endInit();
        ((Map<String, List<String>>) meta.getOrDefault("entries", new HashMap<>())).forEach(view.model::addEntry);
        for (Map.Entry<String, String> entry : ((Map<String, String>) meta.get("controls")).entrySet()) {
            Control control = (Control) Class.forName(entry.getValue()).newInstance();
            control.setKey(entry.getKey());
            control.setView(view);
            if (control instanceof BillList) {
                ((BillList) control).setEntityId((String) meta.get("entity"));
            }
            view.controls.put(entry.getKey(), control);
        }
        for (String pluginClass : (List<String>) meta.get("plugins")) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(pluginClass).newInstance();
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        EventObject event = new EventObject(view);
        view.fire(plugin -> plugin.registerListener(event));
        view.fire(plugin -> plugin.preOpenForm(view.openArgs));
        if (!view.openArgs.isCancel()) {
            view.fire(plugin -> plugin.afterCreateNewData(event));
            view.fire(plugin -> plugin.afterBindData(event));
        }
        return view;
    }

    public void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    /** A click on a toolbar item. */
    public void itemClick(String itemKey) {
        ItemClickEvent event = new ItemClickEvent(this, itemKey);
        fire(plugin -> plugin.itemClick(event));
    }

    /** Runs a form operation, which succeeds, between its before and after events. */
    public AbstractOperate invokeOperation(String operateKey) {
        // Unlike the platform, no operation service or validation runs, and the result is always a
        // success.
        AbstractOperate operate = new AbstractOperate(operateKey) {
        };
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey, new OperationResult(true));
        fire(plugin -> plugin.afterDoOperation(after));
        return operate;
    }

    /** Closes the form shown last with the given data, which goes to its close callback. */
    public void closeShownForm(Object data) {
        CloseCallBack callBack = shownForms.get(shownForms.size() - 1).getCloseCallBack();
        callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), data));
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public DataModel getModel() {
        return model;
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * Only records the parameter; unlike the platform, no form is shown, and its close callback
     * fires only through closeShownForm.
     */
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /**
     * Only records the text; the platform shows it to the user.
     */
    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /**
     * Only sets the flag; the platform closes the page.
     */
    public void close() {
        closed = true;
    }

    /**
     * Only records the URL for a test to read back; the platform opens it in the browser.
     */
    public void openUrl(String url) {
        urls.add(url);
    }

    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }
}
