/*
 * Wraps one native ad's creation data, display JSON and event listener, and forwards display and
 * click events to that listener. setAdCreationData parses the render JSON and must run before
 * getObjectData or getJsonData return anything useful; getObjectData throws until it has run.
 * onShown reports at most one display, and only once a listener is present, while onClick reports
 * every click with a parsed ClickPosition or null.
 */
package com.veltatra.client.ads.internals.adviews.nativead;

import android.view.View;

import com.veltatra.client.ads.internals.listener.NativeEventListener;
import com.veltatra.client.ads.internals.entity.AdCreationData;
import com.veltatra.client.ads.internals.entity.ClickPosition;
import com.veltatra.client.ads.internals.entity.RenderData;
import com.veltatra.client.ads.internals.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd {

    //广告展示回调函数
    private NativeEventListener nativeListener;

    //广告属性和创建信息
    private Map<String, Object> properties;
    private AdCreationData adCreationData;

    //广告json数据，用作显示用
    private JSONObject jsonData;

    //标记是否已经提交展示上报
    private volatile boolean displayReported;

    //广告是否显示
    public volatile boolean showOnScreen;

    //创建时间
    public long createdDate;

    public void setProperties(final Map<String, Object> properties) {
        this.properties = properties;
    }

    //广告显示函数
    public synchronized void onShown(View view) {
        // The display is reported once: the flag is set after the first report.
        if (!displayReported) {
            // With no listener the flag stays false, so a later call after setNativeResponse can
            // still report the display.
            if (nativeListener != null) {
                nativeListener.handleDisplayEvent(view);
                displayReported = true;
            }
            LogUtil.info("native ad onShown");
        }
    }

    //广告点击函数
    public void onClick(View view, JSONObject position) {
        //如果监听函数不为空
        if (nativeListener != null) {
            //没有落点数据，直接回调
            if(position == null){
                nativeListener.handleClick(view, null);
            }else{
                // A missing key or a non-integer value throws JSONException; the catch still
                // delivers the click, only without a position.
                try {
                    //解析json数据
                    int downX = position.getInt("down_x");
                    int downY = position.getInt("down_y");
                    int upX = position.getInt("up_x");
                    int upY = position.getInt("up_y");
                    ClickPosition clickPosition = new ClickPosition();
                    clickPosition.downX = downX;
                    clickPosition.downY = downY;
                    clickPosition.upX = upX;
                    clickPosition.upY = upY;
                    nativeListener.handleClick(view, clickPosition);
                }catch (Throwable e){
                    LogUtil.error(String.format("String native onclick json erro %s", e.getMessage()));
                    nativeListener.handleClick(view, null);
                }
            }
        }
        // Logged even when no listener is set and the click goes unreported.
        LogUtil.info("native ad onClick");
    }

    //获取json数据
    public JSONObject getJsonData(){
        return jsonData;
    }

    //获取渲染数据
    public RenderData getObjectData(){
        // Throws NullPointerException until setAdCreationData has been called.
        return adCreationData.renderData;
    }

    //获取创建信息
    public AdCreationData getAdCreationData(){
        return adCreationData;
    }
    //设置创建信息并解析json数据
    public void setAdCreationData(AdCreationData adCreationData) throws JSONException {
        this.adCreationData = adCreationData;
        // adCreationData is assigned before parsing, so if jsonText is invalid the JSONException
        // leaves the new creation data paired with the previous jsonData.
        jsonData = new JSONObject(adCreationData.renderData.jsonText);
    }

    //设置响应的回调函数
    public void setNativeResponse(NativeEventListener request) {
        this.nativeListener = request;
    }
}
