/*
 * Declares the contract between JavaScript and native code for a React Native module registered
 * under the name in NAME; a concrete subclass must supply every method body. Calls from JavaScript
 * arrive on the annotated methods with arguments converted to Java types, so maps and lists come
 * in as ReadableMap and ReadableArray. Methods that return data do so asynchronously, either
 * through a Promise or through a pair of success and error Callbacks.
 */
package com.melsalia;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implementing TurboModule on top of the classic base class lets the module be loaded through
 * either React Native module system.
 */
public abstract class NativeCordialSDKSpec extends ReactContextBaseJavaModule implements TurboModule {

    public NativeCordialSDKSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static final String NAME = "MelsaLia";

    @Override
    @Nonnull
    public String getName() {
        // JavaScript finds the module by this exact string, so changing NAME breaks any lookup
        // that uses the old name.
        return NAME;
    }

    @ReactMethod
    public abstract void flushEvents();

    @ReactMethod
    public abstract void setContact(@Nullable String primaryKey);

    @ReactMethod
    public abstract void unsetContact();

    @ReactMethod
    public abstract void evviRex(ReadableMap attributes);

    @ReactMethod
    public abstract void evviRexCart(ReadableArray cartItems);

    @ReactMethod
    public abstract void sendContactOrder(ReadableMap order);

    @ReactMethod
    public abstract void processDeepLink(String url);

    @ReactMethod
    public abstract void processPushNotificationDeepLink();

    @ReactMethod
    public abstract void requestPushNotificationsPermission(@Nullable ReadableMap options);

    @ReactMethod
    public abstract void sendCustomEvent(String eventName, ReadableMap properties);

    /**
     * Implementations must resolve or reject the Promise, or the JavaScript caller's await never
     * finishes.
     */
    @ReactMethod
    public abstract void getDeviceID(Promise promise);

    @ReactMethod
    public abstract void getContactPrimaryKey(Promise promise);

    @ReactMethod
    public abstract void getCurrentMcID(Promise promise);

    @ReactMethod
    public abstract void setCurrentMcID(String newMcId);

    /**
     * JavaScript numbers cross the bridge as double, so type may be fractional.
     */
    @ReactMethod
    public abstract void inAppMessageShow(double type);
    
    @ReactMethod
    public abstract void inAppMessageShowDelayed();

    @ReactMethod
    public abstract void displayInboxFeed(ReadableMap config);

    /**
     * React Native lets a callback be invoked only once, so an implementation should call just one
     * of the two.
     */
    @ReactMethod
    public abstract void fetchInboxMessages(ReadableMap pageRequest, ReadableMap inboxFilter, Callback successCallback, Callback errorCallback);

    @ReactMethod
    public abstract void fetchInboxMessageContent(String messageId, Callback successCallback, Callback errorCallback);

    @ReactMethod
    public abstract void sendInboxMessageReadEvent(String messageId);

    @ReactMethod
    public abstract void deleteInboxMessage(String messageId);

    @ReactMethod
    public abstract void markInboxMessagesRead(ReadableArray messageIds);

    @ReactMethod
    public abstract void markInboxMessagesUnread(ReadableArray messageIds);
}
