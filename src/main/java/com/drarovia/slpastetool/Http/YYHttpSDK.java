/*
 * Sends paste records to a remote paste server and reads them back, through one shared instance.
 * init must run first: it stores the version and device id, then replaces HOST with the paste.host
 * system property, or the paste_host string resource when that property is unset. Every later
 * request URL is built from HOST. The add methods post Gson JSON bodies, while the delete and find
 * methods post form parameters. Each request reports back asynchronously to an optional listener:
 * a transport error and a reply whose isSuccess() is false both yield false.
 */
package com.drarovia.slpastetool.Http;

import android.content.Context;

import com.google.gson.Gson;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.AD.OnBasicListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class YYHttpSDK {

    private static final String TAG = "YYHttpSDK";
    /**
     * Base URL shared by all requests; it keeps this initial value until init is called. Paths are
     * appended starting with '/', so the configured address should not end in a slash.
     */
    private static String HOST = "http://203.0.113.10:9077";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the version and devId stored by init.
     */
    private static final YYHttpSDK ourInstance = new YYHttpSDK();

    public static YYHttpSDK getInstance() {
        return ourInstance;
    }

    private YYHttpSDK() {
    }

    private String version;
    private String devId;

    /** Keeps the app version and device id, and reads the paste server's address setting. */
    public void init(Context context, String version, String devId) {
        this.version = version;
        this.devId = devId;
        // A system property named paste.host takes precedence over the resource; changing either
        // one later has no effect until init runs again.
        HOST = System.getProperty("paste.host", context.getString(R.string.paste_host));
    }

    /**
     * 添加一条
     */
    public void add(YYPastBean pastBean, OnBasicListener onBasicListener) {

        // Gson serializes the whole bean, so its field names become the JSON keys; a default Gson
        // instance leaves null fields out of the body.
        OkHttpUtils.postString()
                .url(HOST + "/paste/add")
                .content(new Gson().toJson(pastBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Transport failures, such as no connection, arrive here; the listener gets
                    // false together with the exception message, which may be null.
                    @Override
                    public void onError(Call call, Exception e) {

                        e.printStackTrace();

                        if (onBasicListener != null) {
                            onBasicListener.result(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        // The reply is parsed as BaseResBean JSON. The server's message is passed
                        // on for both outcomes, so callers should decide success only from the
                        // boolean.
                        BaseResBean resBean = new Gson().fromJson(response, BaseResBean.class);

                        if (resBean.isSuccess()) {
                            if (onBasicListener != null) {
                                onBasicListener.result(true, resBean.getMessage());
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, resBean.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 添加多条
     */
    public void addList(List<YYPastBean> list, OnBasicListener onBasicListener) {

        // Sends the whole list as one JSON array in a single request, for example two beans become
        // [{...},{...}]; the reply carries one success flag for the whole batch and is handled
        // exactly like add.
        OkHttpUtils.postString()
                .url(HOST + "/paste/addlist")
                .content(new Gson().toJson(list))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        e.printStackTrace();

                        if (onBasicListener != null) {
                            onBasicListener.result(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        BaseResBean resBean = new Gson().fromJson(response, BaseResBean.class);

                        if (resBean.isSuccess()) {
                            if (onBasicListener != null) {
                                onBasicListener.result(true, resBean.getMessage());
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, resBean.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 删除一条
     */
    public void delOne(String devId, String pasteId, OnBasicListener onBasicListener) {

        // Uses form-encoded fields rather than JSON; devId comes from the argument, not from the
        // value stored by init, so the caller picks whose record is removed.
        OkHttpUtils.post()
                .url(HOST + "/paste/del")
                .addParams("dev_id", devId)
                .addParams("paste_id", pasteId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        e.printStackTrace();

                        if (onBasicListener != null) {
                            onBasicListener.result(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        BaseResBean resBean = new Gson().fromJson(response, BaseResBean.class);

                        if (resBean.isSuccess()) {
                            if (onBasicListener != null) {
                                onBasicListener.result(true, resBean.getMessage());
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, resBean.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 删除某用户的所有
     */
    public void delAll(String devId, OnBasicListener onBasicListener) {

        // Removes every record for the given devId in one form post; the reply is handled the same
        // way as in delOne.
        OkHttpUtils.post()
                .url(HOST + "/paste/delall")
                .addParams("dev_id", devId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        e.printStackTrace();

                        if (onBasicListener != null) {
                            onBasicListener.result(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        BaseResBean resBean = new Gson().fromJson(response, BaseResBean.class);

                        if (resBean.isSuccess()) {
                            if (onBasicListener != null) {
                                onBasicListener.result(true, resBean.getMessage());
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, resBean.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 查找某个用户的所有
     */
    public void findAll(String devId, OnPasteListener onPasteListener) {

        // Lists one device's records; the reply is parsed as PastResBean instead of BaseResBean so
        // that the list can be read.
        OkHttpUtils.post()
                .url(HOST + "/paste/findall")
                .addParams("dev_id", devId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        e.printStackTrace();

                        if (onPasteListener != null) {
                            onPasteListener.result(false, e.getMessage(), null);
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        PastResBean resBean = new Gson().fromJson(response, PastResBean.class);

                        // Only a successful reply hands over the list from getResult(). On a
                        // failed reply or a transport error the listener receives null, so callers
                        // must check success before using the list.
                        if (resBean.isSuccess()) {
                            if (onPasteListener != null) {
                                onPasteListener.result(true, resBean.getMessage(), resBean.getResult());
                            }
                        } else {
                            if (onPasteListener != null) {
                                onPasteListener.result(false, resBean.getMessage(), null);
                            }
                        }
                    }
                });
    }

    /**
     * Callback for findAll; it carries the record list alongside the same flag and message that
     * OnBasicListener reports.
     */
    public interface OnPasteListener {
        void result(boolean success, String message, List<YYPastBean> result);
    }
}
