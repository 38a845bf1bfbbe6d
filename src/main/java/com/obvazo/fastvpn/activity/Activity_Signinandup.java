/*
 * Lets the user either sign in or create an account on one email-and-password form. The type field
 * (0 for sign in, 1 for sign up) decides both the texts that setvisview shows and which operation
 * the background AwsDbManagerTask runs. onCreate must bind the views in initviews before initdata,
 * because initdata calls setvisview, which writes to those views. The activity registers itself as
 * the task's DealOK listener, and syncok then returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.obvazo.fastvpn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManagerTask;
import com.obvazo.fastvpn.aws.AwsDbManagerType;
import com.obvazo.fastvpn.base.BaseActivity;
import com.obvazo.fastvpn.utils.DialogUtils;
import com.obvazo.fastvpn.utils.EmailHelper;

public class Activity_Signinandup extends BaseActivity implements View.OnClickListener, AwsDbManagerTask.DealOK {

    private RelativeLayout back_rl,signup_rl,sign_rl;
    private TextView signin_tv,privacy_tv,signup_tv;
    private EditText email_et,password_et;
    private Dialog loadingdialog;
    /**
     * Starts at 1, so the screen opens in sign-up mode; the signup_rl click flips it between 0 and
     * 1.
     */
    private int type = 1;//0 signin 1 signup

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinandup);
        initviews();
        initdata();
    }


    private void initviews(){
        back_rl = findViewById(R.id.back_rl);
        email_et = findViewById(R.id.email_et);
        password_et = findViewById(R.id.password_et);

        signin_tv = findViewById(R.id.signin_tv);
        signup_rl = findViewById(R.id.signup_rl);
        privacy_tv = findViewById(R.id.privacy_tv);
        signup_tv = findViewById(R.id.signup_tv);
        sign_rl = findViewById(R.id.sign_rl);
        sign_rl.setOnClickListener(this);
        signup_rl.setOnClickListener(this);
        // RippleDrawable exists only from API 21, so older devices keep the background set in the
        // layout.
        if(Build.VERSION.SDK_INT>=21){
            RippleDrawable rd = new RippleDrawable(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)),getDrawable(R.drawable.signin_back),null);
            sign_rl.setBackground(rd);
        }
        back_rl.setOnClickListener(this);
    }

    private void initdata(){
        setvisview();

        String text = getResources().getString(R.string.agreeprivacy);
        String cont = getString(R.string.setting_privacypolicy);
        int st,en;
        if(text.contains(cont)){
            st = text.indexOf(cont);
            en = st+cont.length();
        }else {
            st = 0;
            en = text.length();
        }
        final SpannableString sp = new SpannableString(text);
        sp.setSpan(new UnderlineSpan(),st,en, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//用来添加下划线
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                //指定intent的访问动作
                intent.setAction(Intent.ACTION_VIEW);
                //创建url对象
                Uri url = Uri.parse("https://sites.example/view/privacy-policy");
                //为intent设置数据
                intent.setData(url);
                startActivity(intent);
            }
        },st,en,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacy_tv.setText(sp);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not open.
        privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_rl:
                finish();
                break;
            case R.id.sign_rl:
                String email = email_et.getText().toString();
                String password = password_et.getText().toString();
                // Both fields are checked before stopping, so an empty email and an empty password
                // each show their own toast. The empty check runs on the untrimmed text, so an
                // email of only spaces passes it and is left to EmailHelper.isEmail.
                boolean is = false;
                if(email.equals("")){
                    Toast.makeText(this, R.string.emailnotnull, Toast.LENGTH_SHORT).show();
                    is = true;
                }
                if(password.equals("")){
                    Toast.makeText(this, R.string.passwordnotnull, Toast.LENGTH_SHORT).show();
                    is = true;
                }
                if(!is){
                    if(EmailHelper.isEmail(email)){
                        loadingdialog = DialogUtils.createLoadingDialog(this,"");
                        // The dialog is shown only while the activity is neither finishing nor
                        // destroyed, because it needs a live window to attach to.
                        if(!isDestroyed() && !isFinishing()){
                            loadingdialog.show();
                        }
                        // Only the email is trimmed, and only after validation; the password is
                        // sent exactly as typed.
                        email = email.trim();
                        AwsClientManager awsClientManager = new AwsClientManager(this);
                        AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(this,awsClientManager);
                        awsDbManagerTask.setsignuinfo(email,password,loadingdialog);
                        awsDbManagerTask.setdealimplement(this);
                        // The current mode picks the request, so the same button signs in when
                        // type is 0 and signs up when type is 1.
                        if(type == 0){
                            awsDbManagerTask.execute(AwsDbManagerType.SIGNIN);
                        }else if(type == 1){
                            awsDbManagerTask.execute(AwsDbManagerType.SIGNUP);
                        }
                    }else {
                        Toast.makeText(this, R.string.unableemail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.signup_rl:
                if(type == 0){
                    type = 1;
                }else {
                    type = 0;
                }
                // Refreshes the title, the switch prompt and the privacy link so they match the
                // mode that was just selected.
                setvisview();
                break;
        }
    }

    /**
     * The privacy agreement is only relevant to account creation, so it is hidden in sign-in mode
     * and shown in sign-up mode.
     */
    private void setvisview(){
        if(type == 0){
            signin_tv.setText(getResources().getString(R.string.signin));
            signup_tv.setText(getResources().getString(R.string.noaccount));
            privacy_tv.setVisibility(View.GONE);
        }else{
            privacy_tv.setVisibility(View.VISIBLE);
            signin_tv.setText(getResources().getString(R.string.signup));
            signup_tv.setText(getResources().getString(R.string.haveaccount));
        }
    }

    @Override
    public void syncok(boolean isok) {
        if(type == 1){
            setResult(RESULT_OK);
            finish();
        }else if(type == 0){
            setResult(RESULT_OK);
            finish();
        }
    }
}
