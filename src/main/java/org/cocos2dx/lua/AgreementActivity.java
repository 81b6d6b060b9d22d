/*
 * Gates entry to the game behind an agreement screen. onCreate reads a boolean from the
 * "AgreementActivity" preferences. If the flag is not set, it shows a text with two tappable
 * titles, each opening a URL from a string resource through an ACTION_VIEW intent. Tapping the
 * accept view stores the flag and moves on to AppActivity, and later launches skip the layout and
 * go straight there.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.xtkj.gzqs.R;

public class AgreementActivity extends Activity{
    private TextView agreementText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is false until the user accepts, so the agreement shows on every launch until
        // then.
        SharedPreferences preferences =getSharedPreferences("AgreementActivity", MODE_PRIVATE);
        boolean isShowAgreementActivy = preferences.getBoolean("is_show_agreement_activity", false);
        if (isShowAgreementActivy == false){
            setContentView(R.layout.logo_agreement);
            // agreementText is only assigned on this branch, so it stays null when the agreement
            // was already accepted.
            agreementText = findViewById(R.id.tvBind);

            // 文本前缀，"《用户协议》"从第 56 个字符开始
            String str = "感谢您选择本游戏，我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，请在享受我们的服务前，仔细阅读"
                    + "《用户协议》";
            // 到"《隐私政策》"开头为止的前缀
            String str2 = str + "含儿童游戏服务协议，";
            // 到"《隐私政策》"结尾为止的前缀
            String str3 = str2 + "《隐私政策》";
            SpannableStringBuilder style = new SpannableStringBuilder(
                    "感谢您选择本游戏，我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，请在享受我们的服务前，仔细阅读"
                            + "《用户协议》" + "含儿童游戏服务协议，" + "《隐私政策》"
                            + "含儿童隐私保护政策的各项条款，如您已详细阅读并同意全部条款后请点击“同意”开始我们的服务。");
            // The start index 56 is a fixed literal while the end comes from str.length(), so
            // changing any wording before the first title means updating 56 by hand.
            style.setSpan(new TextViewURLSpan(), 56, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接
            style.setSpan(new StyleSpan(Typeface.NORMAL), 56, str.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体样式
            style.setSpan(new UnderlineSpan(), 56, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.highlighted_text_material_light)),
                    56, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
            // The second title runs from the end of str2 to the end of str3, so its bounds follow
            // the prefix strings without manual offsets.
            style.setSpan(new TextViewURLSpan2(), str2.length(), str3.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接
            style.setSpan(new StyleSpan(Typeface.NORMAL), str2.length(), str3.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);// 设置字体样式
            style.setSpan(new UnderlineSpan(), str2.length(), str3.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.highlighted_text_material_light)),
                    str2.length(), str3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色

            agreementText.setText(style);
            // Without LinkMovementMethod the ClickableSpans would still be drawn but would not
            // receive taps.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());

            findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences preferences =getSharedPreferences("AgreementActivity", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("is_show_agreement_activity", true);
                    // commit() writes synchronously, so the flag is on disk before AppActivity
                    // starts. Its boolean result is ignored.
                    editor.commit();
                    GoToGameActivity();
                }
            });
            // Tapping rl_content closes the activity without saving the flag, so the agreement
            // appears again on the next launch.
            findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            GoToGameActivity();
        }
    }

    /**
     * Finishing right after startActivity removes this screen from the back stack, so pressing
     * back in the game does not return here.
     */
    private void GoToGameActivity(){
        Intent intent = new Intent(AgreementActivity.this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the URL held in the yonghuxieyi string resource when the first title is tapped.
     * updateDrawState paints the link text with the same highlight color used by the
     * ForegroundColorSpan.
     */
    class TextViewURLSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.yonghuxieyi)));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(
                    R.color.highlighted_text_material_light));// 设置颜色
            ds.setUnderlineText(false);// 去掉下划线
        }
    }

    /**
     * Same behaviour as TextViewURLSpan, but it opens the yinsizhengce resource and is attached to
     * the second title.
     */
    class TextViewURLSpan2 extends ClickableSpan {
        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.yinsizhengce)));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(
                    R.color.highlighted_text_material_light));// 设置颜色
            ds.setUnderlineText(false);// 去掉下划线
        }
    }
}
