/*
 * Runs the login screen, where the user types an account and password or signs in through QQ or
 * WeChat. Checks and network login go to LoginPresenter, which reports back through the LoginView
 * methods here, chiefly isSucces. The incoming intent's action decides what happens after success.
 * Most actions forward to a target screen and close this one at once. The scanner and
 * catalog-config actions instead wait for the listener that homeListListner registers with the
 * home component, which checks home ownership, and for the scanner also camera permission. That
 * listener is added in initView and removed in finish with the same instance.
 */
package com.ralbevik.account.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gree.api.bean.ThirdLoginBean;
import android.graphics.Typeface;
import android.gree.base.ToolBarActivity;
import android.gree.common.AppManager;
import android.gree.common.webview.WebViewActivity;
import android.gree.helper.AppUtil;
import android.gree.helper.JAnalyticsHelper;
import android.gree.helper.SpUtil;
import android.gree.helper.ToastUtil;
import android.gree.protocol.ComponentRegister;
import android.gree.protocol.PluginClient;
import android.gree.request.OnRequestListener;
import android.gree.widget.LoadingDialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralbevik.account.R;
import com.ralbevik.account.forgotpassword.ForgotPswActivity;
import com.ralbevik.account.login.listener.ThirdLoginListener;
import com.ralbevik.account.login.presenter.LoginPresenter;
import com.ralbevik.account.login.presenter.ThirdLoginHelper;
import com.ralbevik.account.login.view.LoginView;
import com.ralbevik.account.modifyphonenumber.ModifyPhoneNumberActivity;
import com.ralbevik.account.register.RegisterActivity;
import com.ralbevik.lib.application.GreeAccountApplication;
import com.ralbevik.lib.constant.ResultCode;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ToolBarActivity implements LoginView {
    /**
     * Compared with the stored account's name type: when they match, the prefilled account field
     * shows the user name rather than the login name. It is static but not final.
     */
    private static int NAMEBYSER = 1;
    private final String TAG = "GR_My_Login_View";
    LoginPresenter mLoginPresenter;
    private EditText etUsername;
    private EditText etPassword;
    private View vPwdLook;
    private TextView tvLocalInfo;
    private TextView tvForgotPassword;
    private Button btnLogin;
    private LinearLayout llWechat;
    private LinearLayout llQQ;
    private RelativeLayout rlThirdLogin;
    private LoadingDialog dialog;
    /**
     * Starts at 1 but is overwritten from the stored account in initView; the values 1, 3 and 4
     * choose how the account field is prefilled.
     */
    private int loginType = 1;
    private String userLoginName = "";
    /**
     * Area label shown in tvLocalInfo when no stored name is prefilled, and returned to the
     * presenter by getLoginLocalArea; no shown code changes it.
     */
    private String local = "中国";
    /**
     * Kept as a field so finish can pass the very instance that was registered, letting the home
     * component remove it.
     */
    private OnRequestListener homeListListener;

    /**
     * url and title start from the intent extras and are replaced by the Args JSON when it carries
     * a non-empty urlMall.
     */
    private String url = null;
    private String title = null;
    private String argsBean;
    private boolean headpageAdd;
    private boolean mineIntent;
    private int itemId;
    private int mineItemId;
    private boolean isMallIntent = false;
    /**
     * originalURL and isMallIntent come from the Args JSON and are forwarded to the web view by
     * toWebView.
     */
    private String originalURL;
    private boolean viewThirdLogin;
    private boolean isFromSceneIntroduceActivity;

    @Override
    protected int getLayoutRes() {
        return R.layout.account_activity_login;
    }

    @Override
    protected void setDefaultStatus() {
        //浅灰色状态栏
        setStatusBarColor(0xFFFAFAFA);
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Login);
        toolBarBuilder.setRightText(R.string.GR_Register);

        // Keeps the soft keyboard closed when the screen opens, even though the account field may
        // be prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //布局延伸到状态栏，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        vPwdLook = findViewById(R.id.v_pwd_look);
        tvLocalInfo = (TextView) findViewById(R.id.tv_local_info);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        llQQ = (LinearLayout) findViewById(R.id.ll_qq);
        rlThirdLogin = (RelativeLayout) findViewById(R.id.rl_third_login);
        // The dialog and presenter must exist before setLister attaches click handlers, because
        // those handlers call showLoginLoading and the presenter.
        dialog = new LoadingDialog(this);
        mLoginPresenter = new LoginPresenter(this,this);

        userLoginName = GreeAccountApplication.getAccount().getLoginName();
        loginType =  GreeAccountApplication.getAccount().getLoginType();
        // Starts with the password masked and the closed-eye icon; it has to run after etPassword
        // and vPwdLook are looked up.
        SetViewBackground(true);

        url = getIntent().getStringExtra("urlMall");
        title = getIntent().getStringExtra("title");

        String settingIntentStr = getIntent().getStringExtra("Args");
        // Runs after the plain url and title extras are read so that Args values can override
        // them.
        initIntentJsonData(settingIntentStr);

        // Prefill rules, for example: type 1, stored login name "abc", name type 2 puts "abc" in
        // the field with the cursor at 3. Type 1 with a null login name falls to the final else,
        // giving an empty field and the default area label.
        if (loginType == 1 && userLoginName != null) {
            int nameType = GreeAccountApplication.getAccount().getNameType();
            if (NAMEBYSER == nameType) {
                String mUserLoginName = GreeAccountApplication.getAccount().getUserName();
                etUsername.setText(mUserLoginName);
                // Moves the cursor after the last character so typing continues at the end.
                etUsername.setSelection(mUserLoginName.length());
            } else {
                etUsername.setText(userLoginName);
                etUsername.setSelection(userLoginName.length());
            }
        } else if (loginType == 4 || loginType == 3) {
            if (userLoginName != null) {
                int nameType = GreeAccountApplication.getAccount().getNameType();
                if (NAMEBYSER == nameType) {
                    String mUserLoginName = GreeAccountApplication.getAccount().getUserName();
                    etUsername.setText(mUserLoginName);
                    etUsername.setSelection(mUserLoginName.length());
                } else {
                    etUsername.setText(GreeAccountApplication.getAccount().getAccountName());
                    etUsername.setSelection(GreeAccountApplication.getAccount().getAccountName().length());
                }
            } else {
                etUsername.setText("");
                setLoginLocalArea(local);
            }
        } else {
            etUsername.setText("");
            setLoginLocalArea(local);
        }
        // Runs after the prefill, so a non-empty phoneNumber extra replaces whatever was put in
        // the account field; showThirdLogin defaults to true, keeping the QQ/WeChat row.
        refreshUI(getIntent().getBooleanExtra("showThirdLogin", true), getIntent().getStringExtra("phoneNumber"));
        setLister();
        homeListListner();
    }

    private void homeListListner() {
        // Only the scanner and catalog-config actions act on this result; for any other action it
        // just shows the success toast and hides the dialog.
        homeListListener = new OnRequestListener() {
            @Override
            public void onOk(final String json) {
                showLoginToastMsg(ResultCode.LOGIN_SUCCESS);
                hideLoginLoading();
                // Only the owner of the current home is sent on to catalog configuration; anyone
                // else gets the screen closed and an owner-only toast.
                if ("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity".equals(getIntent().getAction())) {
                    if (GreeAccountApplication.isHomeOwner()) {
                        toCatalogConfigActivity();
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                    } else {
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        ToastUtil.showLong(LoginActivity.this, R.string.GR_Control_Device_Only_Join_Owner_Home);
                    }
                } else if ("android.gree.widget.zxing.view.CaptureActivity".equals(getIntent().getAction())) {
                    if (GreeAccountApplication.isHomeOwner()) {
                        if (ContextCompat.checkSelfPermission(GreeAccountApplication.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 is matched in onRequestPermissionsResult, which opens
                            // the scanner or toasts and then closes this screen; until that result
                            // arrives the screen stays open.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            toCaptureActivity();
                            AppManager.getAppManager().finishActivity(LoginActivity.class);
                        }
                    } else {
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        ToastUtil.showLong(LoginActivity.this, R.string.GR_Control_Device_Only_Join_Owner_Home);
                    }
                }
            }

            @Override
            public void onFail() {
                showLoginToastMsg(ResultCode.LOGIN_SUCCESS);
                hideLoginLoading();
                // Closes the screen only for the two actions that wait on this listener; for
                // others the user stays on the login screen.
                String action = getIntent().getAction();
                if ("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity".equals(action)
                        || "android.gree.widget.zxing.view.CaptureActivity".equals(action)) {
                    AppManager.getAppManager().finishActivity(LoginActivity.class);

                }
            }
        };
        // Registers through the component registry by component name and method name, with the
        // listener as the argument.
        ComponentRegister.getInstance().getComponent("com.ralbevik.home").call(
                "com.ralbevik.message", "home_refresh_add_listener", homeListListener);
    }


    private void initIntentJsonData(String settingIntentStr) {
        // A null or empty Args string leaves every parsed field at its default.
        if (settingIntentStr != null && !settingIntentStr.equals("")) {

            try {
                String settingUrl = null;
                JSONObject jsonObject = new JSONObject(settingIntentStr);
                // Each key is detected with contains on the raw text before the typed getter runs.
                // If a getter then throws JSONException, parsing stops at that point and later
                // fields keep their earlier values.
                if (settingIntentStr.contains("urlMall")) {
                    settingUrl = jsonObject.getString("urlMall");
                }
                if (settingIntentStr.contains("argsBean")) {
                    argsBean = jsonObject.getString("argsBean");
                }
                if (settingIntentStr.contains("headpageAdd")) {
                    headpageAdd = jsonObject.getBoolean("headpageAdd");
                    // Both headpageAdd and mineIntent read the same itemId key, but store it into
                    // different fields.
                    itemId = jsonObject.getInt("itemId");
                }
                if (settingIntentStr.contains("mineIntent")) {
                    mineIntent = jsonObject.getBoolean("mineIntent");
                    mineItemId = jsonObject.getInt("itemId");
                }
                // A non-empty urlMall also needs title, isMallWeb and originalURL. If title is
                // missing, url has already been replaced and the exception leaves title,
                // isMallIntent and originalURL unchanged.
                if (settingUrl != null && !settingUrl.equals("")) {
                    url = settingUrl;
                    title = jsonObject.getString("title");
                    isMallIntent = jsonObject.getBoolean("isMallWeb");
                    originalURL = jsonObject.getString("originalURL");
                }
                if (settingIntentStr.contains("isFromSceneIntroduceActivity")) {
                    // Only the key's presence matters; its value is never read.
                    isFromSceneIntroduceActivity = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setLister() {
        //去注册监听
        toolBarBuilder.setRightLayoutClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open registration screen is closed first, so only one instance remains on
                // the stack.
                AppManager.getAppManager().finishActivity(RegisterActivity.class);
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        //控制密码显示与隐藏
        vPwdLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the presenter's isPasswordHidden result, so the presenter, not this view,
                // holds the shown or hidden state.
                SetViewBackground(mLoginPresenter.isPasswordHidden());
            }
        });

        //忘记密码监听
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotIntent = new Intent(LoginActivity.this, ForgotPswActivity.class);
                startActivity(forgotIntent);
            }
        });

        //增加登入按钮的监听
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers test both fields, so the button tracks whichever field changed.
                // The test uses untrimmed text, so spaces alone enable the button even though
                // getLoginEmail and getLoginPwd trim.
                if (TextUtils.isEmpty(etUsername.getText().toString()) || TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(etUsername.getText().toString()) || TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //登录按钮监听
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JAnalyticsHelper.onCountEvent(LoginActivity.this,"GR_My_Login_Login_Button_click");
                // The presenter reads the typed values back through getLoginEmail, getLoginPwd and
                // getLoginLocalArea.
                mLoginPresenter.login();
            }
        });
        // Starts disabled. The prefill in initView ran before the watchers were attached, so the
        // button turns on only after the user edits a field.
        btnLogin.setEnabled(false);

        //QQ登陆监听
        llQQ.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // A new helper is built on every accepted click, each with its own callback, and
                // the dialog is shown before authorization starts.
                showLoginLoading();
                final ThirdLoginHelper helper = new ThirdLoginHelper(LoginActivity.this);
                helper.setCallback(new ThirdLoginListener() {
                    @Override
                    public void onAuthFailed() {
                        hideLoginLoading();
                        ToastUtil.showShort(LoginActivity.this, R.string.GR_Register_Authorization_Failed);
                    }

                    @Override
                    public void onAuthSuccess(ThirdLoginBean bean) {
                        mLoginPresenter.thirdLogin(bean);
                        hideLoginLoading();
                    }

                    @Override
                    public void onAuthCanceled() {
                        hideLoginLoading();
                        ToastUtil.showShort(LoginActivity.this, R.string.GR_Register_Authorization_Canceled);
                    }

                    @Override
                    public void onUnloaded() {
                        hideLoginLoading();
                        ToastUtil.showLong(LoginActivity.this, R.string.GR_QQ_Unloaded_Tips);
                    }
                });
                // Authorization runs on a new thread, off the main thread; the helper's callbacks
                // then drive the dialog and toasts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        helper.authorize("QQ");
                    }
                }).start();
            }
        });
        //微信登陆监听
        llWechat.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onSingleClick(View view) {
                showLoginLoading();
                final ThirdLoginHelper helper = new ThirdLoginHelper(LoginActivity.this);
                helper.setCallback(new ThirdLoginListener() {
                    @Override
                    public void onAuthFailed() {
                        hideLoginLoading();
                        ToastUtil.showShort(LoginActivity.this, R.string.GR_Register_Authorization_Failed);
                    }

                    @Override
                    public void onAuthSuccess(ThirdLoginBean bean) {
                        mLoginPresenter.thirdLogin(bean);

                    }

                    @Override
                    public void onAuthCanceled() {
                        hideLoginLoading();
                        ToastUtil.showShort(LoginActivity.this, R.string.GR_Register_Authorization_Canceled);
                    }

                    @Override
                    public void onUnloaded() {
                        hideLoginLoading();
                        ToastUtil.showLong(LoginActivity.this, R.string.GR_Wechat_Unloaded_Tips);
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // "WX" is the platform key passed for the WeChat button, as "QQ" is for
                        // the QQ button.
                        helper.authorize("WX");
                    }
                }).start();
            }
        });
    }

    //设置密码输入类型及View的背景
    private void SetViewBackground(boolean isHide) {

        // true gives masked text and the closed-eye icon; false gives visible text and the
        // open-eye icon.
        int inputType = isHide
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        int drawable = isHide ? R.drawable.account_icon_eye_invisible : R.drawable.account_icon_eye_visible;
        etPassword.setInputType(inputType);
        // Resets the font, because switching EditText to a password input type can change it to
        // monospace.
        etPassword.setTypeface(Typeface.DEFAULT);
        // Changing the input type can move the cursor, so it is put back after the last character.
        etPassword.setSelection(etPassword.getText().length());
        vPwdLook.setBackgroundResource(drawable);
    }

    @Override
    public String getLoginEmail() {
        return etUsername.getText().toString().trim();
    }

    @Override
    public String getLoginPwd() {
        return etPassword.getText().toString().trim();
    }

    @Override
    public String getLoginLocalArea() {
        return local;
    }

    @Override
    public void showLoginToastMsg(String msg) {
        ToastUtil.showLong(this, msg);
    }

    @Override
    public void showLoginToastMsg(int resultCode) {
        // Maps a result code to a long toast; codes not listed here show nothing.
        if (ResultCode.EMPTY_ACCOUNT == resultCode) {
            ToastUtil.showLong(this, R.string.GR_Phone_Email_UserName);

        } else if (ResultCode.EMPTY_PASSWORD == resultCode) {
            ToastUtil.showLong(this, R.string.GR_Warning_Input_Password);

        } else if (ResultCode.PASSWORD_TOO_SHORT == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Normal_Password_Length_Less_Than_6_bitsg);

        } else if (ResultCode.NETWORK_TIMEOUT == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Warning_Network_Timeout);

        } else if (ResultCode.LOGIN_SUCCESS == resultCode) {
            ToastUtil.showLong(this, R.string.GR_My_Normal_Login_Successful);
        } else if (ResultCode.ACCOUNT_EDGE_BLANK == resultCode) {
            // The warning text holds a %s placeholder, which is filled with the account field's
            // label.
            ToastUtil.showLong(this, getString(R.string.GR_Warning_Name_Start_End_Blank).replace("%s", getString(R.string.GR_Phone_Email_UserName)));

        }
    }

    /**
     * Short-toast variant that reacts only to LOGIN_SUCCESS and ignores every other code.
     */
    public void showLoginToastShortMsg(int resultCode) {
        if (ResultCode.LOGIN_SUCCESS == resultCode) {
            ToastUtil.showShort(this, R.string.GR_My_Normal_Login_Successful);
        }
    }

    public void setLoginLocalArea(String localArea) {
        tvLocalInfo.setText(localArea);
    }

    /**
     * Uses the same action-to-screen mapping as isSucces; the scanner and catalog-config actions
     * start nothing here because the home listener handles them.
     */
    public void toActivity() {
        String action = getIntent().getAction();
        if ("android.gree.common.webview.WebViewActivity".equals(action)) {
            toWebView();
        } else if ("com.ralbevik.setting.feedback.FeedBackActivity".equals(action)) {
            toFeedBackActivity();
        } else if ("com.ralbevik.home.homemanager.view.HomeManagerActivity".equals(action)) {
            toHomeManagerActivity();
        } else if ("com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity".equals(action)) {
            toScenesOfUserHomeActivity();
        } else if ("android.gree.widget.zxing.view.CaptureActivity".equals(action)) {

        } else if ("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity".equals(action)) {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen is closed after any permission result, whatever the request code or outcome.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toCaptureActivity();
            } else {
                ToastUtil.showLong(GreeAccountApplication.getAppContext(), R.string.GR_Permission_Camera);
            }
        }
        AppManager.getAppManager().finishActivity(LoginActivity.class);
    }

    @Override
    public void isSucces() {
        // Runs for every action, like the push setup and the head-page notification at the end.
        JAnalyticsHelper.onLoginEvent(this);
        String action = getIntent().getAction();
        // For the scanner and catalog-config actions this leaves out the toast, the dialog
        // dismissal and finishing, which the home listener's callbacks handle instead.
        if ("android.gree.widget.zxing.view.CaptureActivity".equals(action)) {

        } else if ("com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity".equals(action)) {

        } else {
            showLoginToastMsg(ResultCode.LOGIN_SUCCESS);
            hideLoginLoading();
            if ("android.gree.common.webview.WebViewActivity".equals(action)) {
                toWebView();

            } else if ("com.ralbevik.setting.feedback.FeedBackActivity".equals(action)) {
                toFeedBackActivity();

            } else if ("com.ralbevik.home.homemanager.view.HomeManagerActivity".equals(action)) {
                toHomeManagerActivity();

            } else if ("com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity".equals(action)) {
                toScenesOfUserHomeActivity();

            }
            // Closes this screen after the target is started, so pressing back skips the login
            // screen.
            AppManager.getAppManager().finishActivity(LoginActivity.class);
        }
        //极光推送初始化
        JPushInterface.init(this);
        // Push debug logging follows whether the app is a debug build, as reported by
        // AppUtil.IsDebugger.
        JPushInterface.setDebugMode(AppUtil.IsDebugger(this));
        // Tells the head-page component, through the registry, that the account is now logged in.
        ComponentRegister.getInstance().getComponent("com.ralbevik.headpage").call("com.ralbevik.account", "isLogin");
    }

    @Override
    public void showLoginLoading() {
        dialog.show();
    }

    @Override
    public void hideLoginLoading() {
        dialog.dismiss();
    }

    public String getLoginAction() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing uses the same TAG in onResume and onPause, so the start and end events pair
        // up.
        JAnalyticsHelper.onPageStart(this,TAG);
        refreshUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsHelper.onPageEnd(this,TAG);
    }

    private void refreshUI(boolean showThirdLogin, String phoneNumber) {
        // Only hides the third-party row and never shows it again, so a later intent with
        // showThirdLogin true does not bring it back.
        if (!showThirdLogin) {
            rlThirdLogin.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            etUsername.setText(phoneNumber);
        }
    }

    private void refreshUI() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the first intent because setIntent is not called here. The
        // action and other extras read elsewhere stay those of the first launch; only these two
        // new extras are applied.
        hideLoginLoading();
        Boolean showThirdLogin = intent.getBooleanExtra("showThirdLogin", true);
        String phoneNumber = intent.getStringExtra("phoneNumber");
        refreshUI(showThirdLogin, phoneNumber);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the listener registered in homeListListner so the home component stops calling
        // back into a finished screen.
        ComponentRegister.getInstance().getComponent("com.ralbevik.home").call("com.ralbevik.message", "home_refresh_remove_listener", homeListListener);
        Log.i("GR_My_Login_View", "loginactivity finishi");
    }

    public void toCaptureActivity() {
        Intent intent = PluginClient.getInstance().getActivityIntent(this, "", "android.gree.widget.zxing.view.CaptureActivity");
        // Passes the current home's id so the scanner acts for that home.
        intent.putExtra("homeId", GreeAccountApplication.getCurrentHome().getId());
        startActivity(intent);
        JAnalyticsHelper.onCountEvent(GreeAccountApplication.getAppContext(), "GR_Home_Invited_click");
    }

    public void toWebView() {
        // Appends the token with "&", which expects the "url" extra to already hold a query; for
        // example "page?a=1" becomes "page?a=1&token=T". This reads the intent extra "url", not
        // the url field.
        String url = getIntent().getStringExtra("url") + "&token=" + GreeAccountApplication.getAccount().getToken();
        Intent intent1 = new Intent(this, WebViewActivity.class);
        intent1.putExtra("url", url);
        intent1.putExtra("title", getIntent().getStringExtra("title"));
        intent1.putExtra("isMallWeb", isMallIntent);
        intent1.putExtra("originalURL", originalURL);
        startActivity(intent1);
    }

    public void toFeedBackActivity() {
        Intent intent1 = PluginClient.getInstance().getActivityIntent(this, "", "com.ralbevik.setting.feedback.FeedBackActivity");
        // Forwards the "mid" extra from the intent that opened login.
        intent1.putExtra("mid", getIntent().getStringExtra("mid"));
        startActivity(intent1);
    }

    public void toCatalogConfigActivity() {
        Intent intent1 = PluginClient.getInstance().getActivityIntent(this, "", "com.ralbevik.configdevice.catalogcfg.CatalogConfigActivity");
        startActivity(intent1);
    }

    public void toHomeManagerActivity() {
        Intent intent1 = PluginClient.getInstance().getActivityIntent(this, "", "com.ralbevik.home.homemanager.view.HomeManagerActivity");
        startActivity(intent1);
    }

    public void toScenesOfUserHomeActivity() {
        Intent intent1 = PluginClient.getInstance().getActivityIntent(this, "", "com.ralbevik.scene.ScenesOfUserHomes.ScenesOfUserHomesActivity");
        startActivity(intent1);
    }

    public void toModifyNumberPhoneActivity(long uid, String token) {
        hideLoginLoading();
        Intent intent = new Intent(this, ModifyPhoneNumberActivity.class);
        String action = getIntent().getAction();
        // Saves the original action in preferences under login_temp_action, or "" when there is
        // none, so it can be read after the phone-number flow. sourceId 2 is passed with the uid
        // and token.
        SpUtil.put(this, "login_temp_action", TextUtils.isEmpty(action) ? "" : action);
        intent.putExtra("sourceId", 2);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * Passes a click on to onSingleClick only when more than 2000 ms have passed since the last
     * accepted click. Each listener keeps its own timer, and the first click always passes because
     * lastClickTime starts at 0.
     */
    public abstract class DebounceClickListener implements View.OnClickListener {
        //两次点击按钮之间的点击间隔不能少于2000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 2000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long curClickTime = Calendar.getInstance().getTimeInMillis();
            // The comparison is strict, and ignored clicks do not reset the timer. With clicks at
            // t, t+1500 and t+2001, the second is ignored and the third passes because 2001 >
            // 2000.
            if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime;
                onSingleClick(v);
            }
        }

        protected abstract void onSingleClick(View view);
    }

}
