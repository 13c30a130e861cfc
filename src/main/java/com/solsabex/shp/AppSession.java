/*
 * Holds process-wide login state and some UI object references in one lazily created instance,
 * reached through getInstance. Login name, session key and user id are set separately.
 * setLoggedIn(false) wipes all three, so callers must set them after marking the user logged in.
 * The main activity, bottom menu bar and info fragment are kept as plain references that nothing
 * here ever clears.
 */
package com.solsabex.shp;

import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.fragment.MyInfoFragment;
import com.solsabex.ui.BottomMenuBarLayout;

public class AppSession {

    private static AppSession instance;

    private String loginName;
    private String sessionKey;
    private boolean loggedIn = false;
    private String userId;
    private String formatCodeVersion;
    private boolean firstRun = true;
    private SolsabexMainActivity mainActivity;

    private AppSession() {}

    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    private BottomMenuBarLayout bottomMenuBar;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        // Logging out clears the identity fields, but logging in leaves them as they were. For
        // example, calling setUserId and then setLoggedIn(true) keeps the id.
        if (!loggedIn) {
            this.loginName = null;
            this.userId = null;
            this.sessionKey = null;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFormatCodeVersion(String formatCodeVersion) {
        this.formatCodeVersion = formatCodeVersion;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getFormatCodeVersion() {
        return formatCodeVersion;
    }

    public void setMainActivity(SolsabexMainActivity activity) {
        this.mainActivity = activity;
    }

    public SolsabexMainActivity getMainActivity() {
        return mainActivity;
    }

    public void setBottomMenuBar(BottomMenuBarLayout bar) {
        this.bottomMenuBar = bar;
    }

    public BottomMenuBarLayout getBottomMenuBar() {
        return bottomMenuBar;
    }

    private MyInfoFragment myInfoFragment;

    public void setMyInfoFragment(MyInfoFragment f) {
        this.myInfoFragment = f;
    }

}
