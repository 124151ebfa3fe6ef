/*
 * Declares the abstract bridge a game engine calls for startup, sign-in, account actions,
 * game-step data, in-app purchase and exit. A channel subclass supplies every method, and
 * NtModuleImpl_U8Test drives one such subclass through these calls.
 */
package com.miberel;

/**
 * The module that Unity calls: one implementation a channel, such as NtModuleImpl_U8.
 */
public abstract class NtModuleImpl {
    public abstract void onRefreshToken();

    public abstract void applicationStartup(String appKey);

    public abstract void authLogined(int gidOfLoginStatus);

    public abstract void authLoginAnonymous(String gidOfLoginStatus, String extra);

    public abstract void authRoleCreated(int resultCode);

    public abstract void authEnterAppBBS();

    public abstract void authEnterPlatform();

    public abstract boolean authIsLogined();

    public abstract boolean authIsGuest();

    public abstract String authGetNickname();

    public abstract void reinitialize();

    public abstract void authLogin(String extra1, String extra2);

    public abstract boolean iapCanMakePayments();

    public abstract void showExit();

    public abstract void iapFinishOrder(String ordersJsonArray);

    /**
     * The product arrives as a JSON string; in NtModuleImpl_U8Test its PayType field chooses which
     * purchase activity starts.
     */
    public abstract boolean iapBuyProduct(String productJsonString, String extraInfo);

    /**
     * In NtModuleImpl_U8Test, extraData is a JSON record naming a step and its zone id.
     */
    public abstract boolean authHandleExtraData(String extraData);

    public abstract void authSwitchAccount(String actionType, String extraInfo);
}
