package com.solsabex.shp;

import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.fragment.MyInfoFragment;
import com.solsabex.ui.BottomMenuBarLayout;

public class AppSession {

    private static AppSession instance;

    private String accessToken;
    private String refreshToken;
    private boolean loggedIn = false;
    private String userId;
    private String nickname;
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

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (!loggedIn) {
            this.accessToken = null;
            this.userId = null;
            this.refreshToken = null;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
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
