/*
 * Main screen that holds five tab fragments in one container and shows one at a time by hiding the
 * other four. It registers itself with the AppSession singleton and asks for login on the first
 * resume while logged out. Every child screen is started with request code 11, so onActivityResult
 * looks only at the result code to refresh, switch or clear tabs. Server responses come in through
 * dispatchSocketMessage and are rebroadcast by message type. The login name, password, auto-login
 * flag and WCK are kept in the private "Solsabex" preferences.
 */
package com.solsabex.shp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.DebugLog;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.device.DeviceAirPurifierAdd1Activity;
import com.solsabex.shp.activity.device.DeviceAirStoneAdd1Activity;
import com.solsabex.shp.activity.homefurnishing.ManuallyAddActivity;
import com.solsabex.shp.activity.homefurnishing.RemoteControlStudyActivity;
import com.solsabex.shp.activity.my.LoginActivity;
import com.solsabex.shp.activity.scene.SceneEditActivity;
import com.solsabex.shp.entity.HomeFurnishing;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.entity.SolsabexAccount;
import com.solsabex.shp.fragment.DeviceFragment;
import com.solsabex.shp.fragment.HomeFurnishingFragment;
import com.solsabex.shp.fragment.MyInfoFragment;
import com.solsabex.shp.fragment.ReportFragment;
import com.solsabex.shp.fragment.SceneFragment;
import com.solsabex.socket.common.ResponseData;

import java.util.List;

public class SolsabexMainActivity extends FragmentActivity {
    /**
     * Set by the first onResume that opens login, so later resumes while still logged out do not
     * open it again; no code here resets it.
     */
    private  boolean loginPrompted=false;
    private FragmentManager fragmentManager;
    private HomeFurnishingFragment homeFurnishingFragment;
    private SceneFragment sceneFragment;
    private DeviceFragment deviceFragment;
    private  ReportFragment reportFragment;
    private  MyInfoFragment  myInfoFragment;
    /**
     * The id last passed to showFragment; doAdd reads it to choose the add action, so it has to
     * match the visible tab.
     */
    private int currentFragmentId;
    /**
     * Each menu is built on the first add press in its tab and reused after that; it stays null
     * until then.
     */
    private PopupWindow addDevicePopup=null;
    private PopupWindow addHomeFurnishingPopup=null;
    /**
     * The AppSession singleton, set in onCreate before super.onCreate; it holds the login flag and
     * the bottom menu bar.
     */
    private AppSession session;

    // 优先使用IPv4网络
    static {
        // Set in a static initializer, so they take effect as soon as this class loads; these
        // standard Java networking properties ask name lookups and sockets to prefer IPv4.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    private  void startLoginActivity(){
        // Every child activity, login included, starts with request code 11, and onActivityResult
        // tells them apart only by result code.
        DebugLog.log("SolsabexMainActivity----doLogin-----");
            Intent in = new Intent();
           in.setClass(this, LoginActivity.class);
            startActivityForResult(in, 11);
    }


    /**
     * 清空所有页面数据--退出账号时
     */
    public  void clearAllPageData(){
        // Resets the lists of the device, home furnishing, scene and report tabs but not the info
        // tab, so callers refresh that one themselves, as result 89 does.
        DebugLog.log("***SolsabexMainActivity----clearAllViewData--清空所有页面数据--");
        deviceFragment.resetList();
        homeFurnishingFragment.resetList();
        sceneFragment.resetList();
        reportFragment.resetList();
    }

    public  void   setTopTitle( int   titleId){
        // titleId is a string resource id, not literal text.
        TextView  titleView=(TextView) findViewById(R.id.top_title);
        titleView.setText(titleId);
    }
    /**
     * 数据分发
     */
    public  void    dispatchSocketMessage(ResponseData dsr){
        // Routes a server response by its numeric type, and the first match wins. For example,
        // 2105 or a failed 2105 goes to action_ap_control, 300 goes to action_rc_control, a
        // successful 299 goes to action_study_code, a successful 500 goes nowhere, and type 3 or a
        // failed 299 goes to all three actions. Integer.valueOf throws NumberFormatException for a
        // non-numeric type, and that exception reaches the caller.
        int    msgType=Integer.valueOf(dsr.getMsgType());
        DebugLog.log("SolsabexMainActivity收到SocketServer发来的数据-类型:"+msgType);

        //组网-2，操控-2101-2512-722-723
        if((msgType>=2101&&msgType<=2512)||722==msgType||723==msgType
                ||2==msgType) {
            // Every broadcast carries the response under the "dsr" extra, and receivers read it
            // from there.
            Intent intent = new Intent("action_ap_control");
            intent.putExtra("dsr", dsr);
            sendBroadcast(intent);
        //遥控
        }else if(300==msgType){
            Intent intent = new Intent("action_rc_control");
            intent.putExtra("dsr", dsr);
            sendBroadcast(intent);
        }else if(3!=msgType&&dsr.isSuccess()){
            //RC学习
            if(299==msgType){
                // Successful types other than 3, 299 and the ones matched above reach this branch
                // and are dropped.
                Intent intent = new Intent("action_study_code");
                intent.putExtra("dsr", dsr);
                sendBroadcast(intent);
            }
        }else{
            //类型3或失败时通知所有接收者
            Intent intent = new Intent("action_study_code");
            // Reached for type 3 whatever its result and for failures of types not matched above,
            // so every listening screen gets the response.
            intent.putExtra("dsr", dsr);
            sendBroadcast(intent);
            Intent intent2 = new Intent("action_ap_control");
            intent2.putExtra("dsr", dsr);
            sendBroadcast(intent2);
            Intent intent3 =  new Intent("action_rc_control");
            intent3.putExtra("dsr", dsr);
            sendBroadcast(intent3);
        }
    }
    /**
     * 保存WCK
     */
    public  void    saveWck(String wck){
        // Stored under WCK in the same preferences file that getSavedWck reads; commit writes
        // synchronously on the calling thread.
        SharedPreferences settings = getSharedPreferences("Solsabex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("WCK", wck);
        editor.commit();
    }

    /**
     * 保存登录用户名与密码,及自动登录
     */
    public  void    saveLoginCredentials(String loginName,String password,boolean autoLogin){
        // getSavedAccount reads back the keys LN, PW and AL. The session only receives the name,
        // and turning auto-login off also marks the session logged out.
        SharedPreferences settings = getSharedPreferences("Solsabex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LN", loginName);
        editor.putString("PW", password);
        editor.putBoolean("AL",autoLogin);
        editor.commit();
        session.setLoginName(loginName);
        if(!autoLogin)
            session.setLoggedIn(false);
    }

    public  void    setAddButtonVisible(boolean visible){
       // INVISIBLE, unlike GONE, keeps the button's space in the top bar; setVisibility is only
       // called when the state actually changes.
       ImageView addButton=  (ImageView)findViewById(R.id.top_btn_add);
        if(visible){
            if(addButton.getVisibility()!= View.VISIBLE)
            addButton.setVisibility(View.VISIBLE);
        }
        else{
            if(addButton.getVisibility()!=View.INVISIBLE)
                addButton.setVisibility(View.INVISIBLE);
        }
    }
    public  SolsabexAccount  getSavedAccount(){
        // Never returns null: with nothing saved, the account has a null name and password and
        // auto-login false.
        SharedPreferences settings = getSharedPreferences("Solsabex", Context.MODE_PRIVATE);
       boolean autoLogin= settings.getBoolean("AL",false);
       String loginName=settings.getString("LN",null);
       String password=settings.getString("PW",null);
        SolsabexAccount account=new SolsabexAccount(loginName,password,autoLogin);
        return  account;
    }

    public  void showFragment(int fragmentId){
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        // Recorded before the switch, so an id outside the five tabs still becomes current even
        // though no transaction is committed.
        currentFragmentId=fragmentId;
        switch (fragmentId){
            // Each case hides the other four and shows one in a single transaction. The add button
            // shows only on the device, home furnishing and scene tabs, which are the tabs doAdd
            // handles.
            case R.id.fragment_device:
                transaction.hide(homeFurnishingFragment);
                transaction.hide(sceneFragment);
                transaction.hide(reportFragment);
                transaction.hide(myInfoFragment);
                transaction.show(deviceFragment);
                transaction.commit();
                setTopTitle(R.string.my_device);
                setAddButtonVisible(true);
                break;
            case R.id.fragment_homefurnishing:
                transaction.hide(deviceFragment);
                transaction.hide(sceneFragment);
                transaction.hide(reportFragment);
                transaction.hide(myInfoFragment);
                transaction.show(homeFurnishingFragment);
                transaction.commit();
                setTopTitle(R.string.my_homeFurnishing);
                setAddButtonVisible(true);
                break;
            case R.id.fragment_report:
                transaction.hide(deviceFragment);
                transaction.hide(homeFurnishingFragment);
                transaction.hide(sceneFragment);
                transaction.hide(myInfoFragment);
                transaction.show(reportFragment);
                transaction.commit();
                setTopTitle(R.string.report);
                setAddButtonVisible(false);
                break;
            case R.id.fragment_scene:
                transaction.hide(deviceFragment);
                transaction.hide(homeFurnishingFragment);
                transaction.hide(reportFragment);
                transaction.hide(myInfoFragment);
                transaction.show(sceneFragment);
                transaction.commit();
                setTopTitle(R.string.scenc);
                setAddButtonVisible(true);
                break;
            case R.id.fragment_myinfo:
                transaction.hide(deviceFragment);
                transaction.hide(homeFurnishingFragment);
                transaction.hide(reportFragment);
                transaction.hide(sceneFragment);
                transaction.show(myInfoFragment);
                transaction.commit();
                setTopTitle(R.string.my_info);
                setAddButtonVisible(false);
                break;
        }
    }
    /**
     * 获取用户保存的WCK
     */
    public String getSavedWck() {
        SharedPreferences settings = getSharedPreferences("Solsabex", Context.MODE_PRIVATE);
        // Null when no WCK was ever saved.
        String wck = settings.getString("WCK", null);
        return  wck;
    }

    /**
     * 是否存在终端设备
     */
    public  boolean hasTerminals(){
        boolean r=false;
        // A null list counts as no terminals, the same as an empty one.
        List<Terminal>   ts=deviceFragment.getTerminals();
        if(ts!=null&&ts.size()>=1)
            r=true;
        return  r;
    }

    public  void    doAdd(View v){
        DebugLog.log("SolsabexMainActivity--------doAdd=" + currentFragmentId);
        // When logged out, the press opens login instead of any menu.
        if (!AppSession.getInstance().isLoggedIn()) {
            this.startLoginActivity();
        } else {
            // Only the top add button reacts; in the report and info tabs the button is hidden and
            // nothing happens.
            if (v.getId()==R.id.top_btn_add) {
                switch (currentFragmentId){
                    case R.id.fragment_device:
                        if(addDevicePopup==null)   {
                            View view = LayoutInflater.from(this).inflate(R.layout.menu_device_add_layout,null);
                            // Full-screen popup; PopupWindow only dismisses on an outside touch
                            // when a background drawable is set, hence the empty BitmapDrawable.
                            addDevicePopup = new PopupWindow(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                            addDevicePopup.setBackgroundDrawable(new BitmapDrawable());
                            addDevicePopup.setOutsideTouchable(true);
                            addDevicePopup.setFocusable(true);
                      }
                        // Toggles: the first press shows the menu and the next one dismisses it.
                        showAddDeviceMenu(v);
                        break;
                    case R.id.fragment_homefurnishing:
                        if(addHomeFurnishingPopup==null)   {
                            View view = LayoutInflater.from(this).inflate(R.layout.menu_homefurnishing_add_layout,null);
                            addHomeFurnishingPopup = new PopupWindow(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                            addHomeFurnishingPopup.setBackgroundDrawable(new BitmapDrawable());
                            addHomeFurnishingPopup.setOutsideTouchable(true);
                            addHomeFurnishingPopup.setFocusable(true);
                        }
                        showAddHomeFurnishingMenu(v);
                        break;
                    case R.id.fragment_scene:
                         //检查网关设备
                        if(!hasTerminals()){
                            Toast.makeText(this,R.string.scenc_add_no_device,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Scenes need at least one terminal and one home furnishing; a missing one
                        // shows its own toast and returns before the editor starts.
                        if(!hasHomeFurnishings()){
                            Toast.makeText(this,R.string.scenc_add_no_hf,Toast.LENGTH_SHORT).show();
                            return;
                         }
                        Intent intent = new Intent();
                        intent.setClass(this, SceneEditActivity.class);
                        startActivityForResult(intent, 11);
                        break;

                }
            }
        }
    }

    public  void    doPopItemClick(View v){
        DebugLog.log("SolsabexMainActivity--------doPopItemClick="+v.getId());
        // Each item first calls its menu's show method with null. That only works because the menu
        // is showing at that point, so the dismiss branch runs and never reads the view.
        switch (v.getId()) {
            //新增设备
            case R.id.add_air_stone:
                // Device adds start right away, with no terminal check.
                showAddDeviceMenu(null);
                Intent intent = new Intent();
                intent.setClass(this, DeviceAirStoneAdd1Activity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.add_air_purifier:
                showAddDeviceMenu(null);
                Intent intent2 = new Intent();
                intent2.setClass(this, DeviceAirPurifierAdd1Activity.class);
                startActivityForResult(intent2, 11);
                break;
            //新增家电
            case R.id.add_homefurnishing_ap://手工编辑空气净化器
                showAddHomeFurnishingMenu(null);
                // Home furnishing entries need a terminal first. Air purifier entries pass dft
                // "22" and air conditioner entries pass "21", to both the manual screen and the
                // learning screen.
                if(hasTerminals()) {
                   Intent  intent3=new Intent();
                   intent3.putExtra("dft","22");
                   intent3.setClass(this, ManuallyAddActivity.class);
                   startActivityForResult(intent3, 11);
                }else{
                    Toast.makeText(this,R.string.homeFurnishing_add_no_device,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_homefurnishing_ac://手工编辑空调
                showAddHomeFurnishingMenu(null);
                if(hasTerminals()) {
                    Intent  intent3=new Intent();
                    intent3.putExtra("dft","21");
                    intent3.setClass(this, ManuallyAddActivity.class);
                    startActivityForResult(intent3, 11);
                }else{
                    Toast.makeText(this,R.string.homeFurnishing_add_no_device,Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.add_homefurnishing_study_ap://学习空气净化器
                showAddHomeFurnishingMenu(null);
                if(hasTerminals()) {
                    Intent  intent3=new Intent();
                    intent3.putExtra("dft", "22");
                    intent3.setClass(this, RemoteControlStudyActivity.class);
                    startActivityForResult(intent3, 11);
                }else{
                    Toast.makeText(this,R.string.homeFurnishing_add_no_device,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_homefurnishing_study_ac://学习空调
                showAddHomeFurnishingMenu(null);
                if(hasTerminals()) {
                    Intent  intent3=new Intent();
                    intent3.putExtra("dft", "21");
                    intent3.setClass(this, RemoteControlStudyActivity.class);
                    startActivityForResult(intent3, 11);
                }else{
                    Toast.makeText(this,R.string.homeFurnishing_add_no_device,Toast.LENGTH_SHORT).show();
                }
                break;
        }


    }

    /**
     * 是否存在家电
     */
    public  boolean hasHomeFurnishings(){
        boolean r=false;
        // Same null-or-empty rule as hasTerminals, applied to the home furnishing list.
        List<HomeFurnishing>   ts=homeFurnishingFragment.getFurnishings();
        if(ts!=null&&ts.size()>=1)
            r=true;
        return  r;
    }

    public  DeviceFragment  getDeviceFragment(){
          return   deviceFragment;
    }
    @Override
    public  void  finish(){
        // Clearing the session's login flag on finish means a later instance starts logged out
        // and, with a fresh loginPrompted, opens login on its first resume.
        super.finish();
        DebugLog.log("SolsabexMainActivity----finish-----" );
        //重置登录状态
        session.setLoggedIn(false);
    }
    
    public  HomeFurnishingFragment   getHomeFurnishingFragment(){
        return  this.homeFurnishingFragment;
    }
    
    public  SceneFragment   getSceneFragment(){
        return  this.sceneFragment;
    }

    public  ReportFragment   getReportFragment(){
        return  this.reportFragment;
    }

    /**
     * 新增器件菜单，未打开过时为null
     */
    public  PopupWindow   getDeviceMenu(){
        return  addDevicePopup;
    }

    /**
     * 新增智能电器菜单，未打开过时为null
     */
    public  PopupWindow   getHomeFurnishingMenu(){
        return  addHomeFurnishingPopup;
    }

    /**
     * 底部菜单选中：显示该页并刷新其数据
     */
    public  void    onBottomMenuSelected(int id){
        // Switches the tab and then refreshes it, whereas result codes 500–502 in onActivityResult
        // switch tabs without refreshing.
        showFragment(id);
        switch (id){
            case R.id.fragment_device:
                deviceFragment.refreshData();
                break;
            case R.id.fragment_homefurnishing:
                homeFurnishingFragment.refreshData();
                break;
            case R.id.fragment_report:
                reportFragment.refreshData();
                break;
            case R.id.fragment_scene:
                sceneFragment.refreshData();
                break;
            case R.id.fragment_myinfo:
                myInfoFragment.refreshData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All requests use code 11, so only resultCode picks the branch, and unknown codes do
        // nothing.
        DebugLog.log("SolsabexMainActivity----onActivityResult--"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
            // 400 and 4002 refresh devices, 401 refreshes home furnishings and 402 refreshes
            // scenes.
            if(resultCode== 400||resultCode== 4002){
                deviceFragment.refreshData();
            }else if(resultCode== 401){
                homeFurnishingFragment.refreshData();
            }else if(resultCode== 402){
                sceneFragment.refreshData();
            }else if(resultCode== 500){
                // 500–502 highlight the matching bottom button and show its tab, so the bar and
                // the content stay in step.
                session.getBottomMenuBar().setButtonSelectImageAndTextColor(R.id.fragment_device);
                showFragment(R.id.fragment_device);
            }else if(resultCode== 501){
                session.getBottomMenuBar().setButtonSelectImageAndTextColor(R.id.fragment_homefurnishing);
                showFragment(R.id.fragment_homefurnishing);
            }else if(resultCode== 502){
                session.getBottomMenuBar().setButtonSelectImageAndTextColor(R.id.fragment_scene);
                showFragment(R.id.fragment_scene);
            }else if(resultCode== 88){
                // 88 refreshes devices and info and empties the report list.
                deviceFragment.refreshData();
                myInfoFragment.refreshData();
                reportFragment.resetList();
            }else if(resultCode== 89){
                // 89 clears every tab, refreshes info and opens login again.
                clearAllPageData();
                myInfoFragment.refreshData();
                startLoginActivity();
            }else if(resultCode== 4031){
               myInfoFragment.refreshData();
            }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and session registration happen before super.onCreate; the fragment getters
        // return null until the fragments are created below.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        session = AppSession.getInstance();
        session.setMainActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solsabex_main);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        deviceFragment = new DeviceFragment();
        homeFurnishingFragment = new HomeFurnishingFragment();
        reportFragment=  new ReportFragment();
        sceneFragment =new SceneFragment();
        myInfoFragment =new MyInfoFragment();
        // All five fragments are added once, with tags "0" to "4", and all start visible; the hide
        // calls in showFragment need every one of them added.
        transaction.add(R.id.fragmentRoot, deviceFragment, "0");
        transaction.add(R.id.fragmentRoot, homeFurnishingFragment, "1");
        transaction.add(R.id.fragmentRoot, reportFragment, "2");
        transaction.add(R.id.fragmentRoot, sceneFragment, "3");
        transaction.add(R.id.fragmentRoot, myInfoFragment, "4");
        transaction.commit();
        // The highlighted button and the shown tab are both set to devices, so they agree at
        // start.
        session.getBottomMenuBar().setButtonSelectImageAndTextColor(R.id.fragment_device);
        showFragment(R.id.fragment_device);
        DebugLog.log("SolsabexMainActivity---主页创建好---");
    }

    @Override
    protected   void    onResume(){
        super.onResume();
        DebugLog.log("SolsabexMainActivity----onResume----登录状态="+session.isLoggedIn());
        // Opens login only once per instance, the first time it resumes while logged out.
        if(!session.isLoggedIn()&&!loginPrompted){
            loginPrompted=true;
            startLoginActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 显示新增器件菜单
     */
    public  void   showAddDeviceMenu(View v){
        // Toggles the menu; to show it, the anchor's parent must be a RelativeLayout. The y offset
        // lifts the popup by the parent's height minus 8: a 120 px parent gives -112, so the popup
        // starts 112 px above the anchor's bottom edge.
        if(addDevicePopup.isShowing())
            addDevicePopup.dismiss();
        else {
            RelativeLayout   rl=(RelativeLayout)(v.getParent());
            int  rlh=rl.getHeight();
            addDevicePopup.showAsDropDown(v,0,-(rlh-8));
        }
    }

    /**
     * 显示新增智能电器菜单
     */
    public  void   showAddHomeFurnishingMenu(View v){
        // Same toggle and offset rule as the device menu.
        if(addHomeFurnishingPopup.isShowing())
            addHomeFurnishingPopup.dismiss();
        else {
            RelativeLayout rl=(RelativeLayout)(v.getParent());
            int  rlh=rl.getHeight();
            addHomeFurnishingPopup.showAsDropDown(v,0,-(rlh-8));
        }
    }

}
