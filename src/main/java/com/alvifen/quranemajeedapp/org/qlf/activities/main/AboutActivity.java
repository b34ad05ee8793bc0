/*
 * Shows one of three fixed Urdu introduction texts in a themed screen, picking which one from a
 * "type" string in the starting Intent. onCreate runs a set order: apply the theme, inflate the
 * layout, read the Intent into two flags, then build the toolbar and text view from those flags.
 * The toolbar title and the body text both follow the same precedence, so they always match. The
 * body is rendered as HTML through TextUtil, in the user's chosen Urdu font and font size.
 */
package com.alvifen.quranemajeedapp.org.qlf.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.qlf.R;
import com.alvifen.quranemajeedapp.org.qlf.data.Settings;
import com.alvifen.quranemajeedapp.org.qlf.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.qlf.utils.TextUtil;

public class AboutActivity extends AppCompatActivity {
    /**
     * Holds the activity itself as its Context for the theme, font and preference helpers, so
     * those calls read the same as in code that holds a separate Context.
     */
    private final Context context = this;

    /**
     * At most one of the two flags can be true, because the extra cannot equal both strings. When
     * both are false, the app introduction is shown.
     */
    private boolean authorIntro;
    private boolean tafseerIntro;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the theme is in place when the layout's views are
        // inflated.
        AyahUtil.setupTheme(context, this.getWindow(), false);
        setContentView(R.layout.activity_about);
        // Must come before loadToolbar and getText, since both read the flags set here; called
        // later, they would always fall back to the app introduction.
        initParams();
        loadToolbar();
        // Assigns textView, so it has to run before the setHtmlText call on the next line.
        initTextView();
        TextUtil.setHtmlText(textView, this.getText());
    }

    /**
     * Starts from the app introduction and replaces it only when a flag is set. The author flag is
     * checked first, which gives the same precedence as the toolbar title.
     */
    private String getText() {
        String text = getAppIntroductionText();

        if (this.authorIntro) {
            text = this.getAuthorIntroductionText();
        } else if (this.tafseerIntro) {
            text = this.getTafseerIntroductionText();
        };

        return text;
    }

    /**
     * Styles the body text from the user's stored Urdu font settings rather than from the layout.
     */
    private void initTextView() {
        textView = findViewById(R.id.about_text);
        final Typeface urduFont = Settings.UrduFont.getSelectedFont(context);

        textView.setTypeface(urduFont);
        // The stored size is reduced to an int with intValue, so any fractional part is dropped.
        // setTextSize with one argument reads the value as sp.
        textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context).intValue());
        if (Settings.UrduFont.applyLineSpacing(context)) {
            // The first argument adds that many pixels to each line and the second multiplies the
            // line height. For example, a 20 px line becomes 20 × 1.1 + 1.1 = 23.1 px.
            textView.setLineSpacing(1.1f, 1.1f);
        }
    }

    /**
     * A missing "type" extra gives null, and equalsIgnoreCase returns false for null, so both
     * flags stay false and the default text is used. The match ignores case, so "AUTHORINTRO" also
     * selects the author text.
     */
    private void initParams() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        authorIntro = "authorIntro".equalsIgnoreCase(type);
        tafseerIntro = "tafseerIntro".equalsIgnoreCase(type);
    }

    /**
     * Picks the title with the same precedence as getText. When the layout sets no action bar, the
     * title and up button are skipped, but the body text still loads.
     */
    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Resources resources = getResources();
        if (supportActionBar != null) {
            String title = resources.getString(R.string.app_introduction);
            if (authorIntro) {
                title = resources.getString(R.string.main_menu_author_introduction);
            } else if(tafseerIntro) {
                title = resources.getString(R.string.main_menu_tafseer_introduction);
            }
            supportActionBar.setTitle(title);
            // Shows the up arrow, whose clicks come back as android.R.id.home in
            // onOptionsItemSelected.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, which returns to whichever screen started it. The
        // event is still passed to the superclass, so its result is the one returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns a fixed Urdu text. Each "\n" becomes a line break when setHtmlText renders it, and
     * the dashed lines divide it into sections.
     */
    private String getAppIntroductionText() {
        return "ہر طرح کی تعریف اور حمدوثنا اللہ تعالیٰ ہی کے لئے ہے جو تمام جہانوں کا پروردگار ہے اور کروڑ ہا درود و سلام اللہ کے پیارے نبی محمد مصطفیٰ ﷺ کی ذاتِ اقدس پر۔\n" +
                "-------------------\n" +
                "اللہ تعالیٰ کا فضل اور احسان ہے کہ اُس نے اِس عاجز اور کم علم بندے کو اپنے کلامِ پاک کی خدمت کی توفیق عطا فرمائی۔ میرا اس بات پر کامل یقین ہے کہ انسان کی دنیا اور آخرت کی حقیقی فلاح کا واحد ذریعہ قرآن و سنت کی اتباع ہے۔ بحیثیت مسلمان ہماری ذمہ داری ہے کہ قرآن و سنت کو سمجھیں، اس پر عمل کریں اور دوسرے لوگوں تک اس تعلیم کو پہنچائیں۔ یہی احساسِ ذمہ داری اس اپلیکیشن کے بنانے کا موجب بنا جس کے پیش نظر یہ ضرورت تھی کہ قرآن و سنت کی تعلیمات کو اس انداز میں پیش کیا جائے کہ ہم آسانی اور سہولت کے ساتھ ان کو پڑھ سکیں، سمجھ سکیں اور اپنے عزیز و اقارب تک اس تعلیم کو پہنچا سکیں۔\n" +
                "-------------------\n" +
                "اس اپلیکیشن کا ٹیسکٹ ڈیٹا ایزی قرآن و حدیث سافٹ ویئر، قرآن ایکسپلورر ڈاٹ کام، تنزیل ڈاٹ نیٹ، علم دین ڈاٹ کام اور خزائن الہدایت سافٹ ویئر سے لیا گیا ہے۔ رنگین تجوید کا کوڈ گرین ٹیک فاؤنڈیشن نے فراہم کیا۔ جن حضرات نے ان سافٹ ویئر اور ویب سائٹ کو بنانے میں اپنی خدمات سرانجام دیں میں ان سب کا تہہ دل سے مشکور ہوں اور دعاگو ہوں کہ اللہ تعالیٰ ان کو اس خدمت کے لئے دنیا اور آخرت میں اجر عظیم عطا فرمائے۔ آمین\n" +
                "-------------------\n" +
                "الحمد للہ، محض اللہ تعالیٰ کے فضل اور احسان سے ہم نے اس ایپ کو بغیر کسی معاوضے کے تیار کیا ہے اور پلے سٹور پر فی سبیل اللہ شائع کیا ہے۔ اس سے ہمارا مقصد کوئی مالی فوائد حاصل کرنا نہیں بلکہ صرف اللہ تعالیٰ کی رضا اور خوشنودی ہے۔ اس لئے ہم نے اس میں کوئی اشتہارات نہیں لگائے اور کسی قسم کی فنڈنگ اور عطیات کا بھی تقاضا نہیں کرتے۔ الحمد للہ، اس کار خیر کی توفیق پر ہم اللہ  تعالیٰ کا شکر ادا کرتے ہیں اور  اللہ تعالیٰ ہی سے اس کے اجر کی امید رکھتے ہیں انشاءاللہ  (ان اجری الا علی اللہ)۔\n" +
                "-------------------\n" +
                "آخر میں اللہ تعالیٰ سے دعا ہے کہ وہ اس چھوٹی سی کاوش کو ہم سب کے ایمان اور عمل میں ترقی کا ذریعہ بنائے، اس کو بناتے وقت ہم سے جو غلطیاں اور کوتاہیاں ہوئیں انہیں معاف فرمائے اور اپنی لامحدود رحمت کی وجہ سے میری، میرے والدین، عزیز و اقارب اور پوری امت مسلمہ کی بخشش فرمائے۔ آمین\n" +
                "طالبِ دعا\n" +
                "فلاں بن فلاں";
    }

    /**
     * Returns a short fixed Urdu heading followed by one paragraph, shown when the type is
     * "authorIntro".
     */
    private String getAuthorIntroductionText() {
        return " مولانا ابو محمد عبدالحق حقانی دہلوی \n" +
                "مولانا ابو محمد عبدالحق حقانی دہلوی \" تفسیر حقانی \" (فتح المنان) کے مؤلف ہیں، جس کا ترجمہ و تفسیر اس اپلیکیشن میں شامل ہے۔";
    }

    /**
     * Returns the longest fixed text: a heading, a descriptive paragraph and a numbered list,
     * shown when the type is "tafseerIntro". The numbers in the list are plain text inside the
     * string, not generated by code.
     */
    private String getTafseerIntroductionText() {
        return " ترجمہ و تفسیر حقانی \n" +
                "تفسیر حقانی از مولانا ابو محمد عبدالحق حقانی دہلوی المتوفی، یہ تفسیر اور ترجمہ بھی نہایت عمدہ اور عالمانہ ہے۔ پہلی بار آٹھ جلدوں میں ١٣٠٥؁ھ مطابق ١٨٨٧؁ء میں شروع ہوئی، متعدد بار چھپ چکی ہے۔\n" +
                "اس کا اصل نام \" فتح المنان \" ہے، مولانا عبدالحق حقانی دہلوی اس کے مؤلف ہیں اور اسی نسبت سے \" تفسیر حقانی \" کے نام سے معروف و مشہور ہے اور پانچ جلدوں میں ہے، اس تفسیر میں روایت کو کتاب حدیث سے اور درایت کو اس فن کے علماء محققین سے جمع کیا گیا ہے، اُردو میں اصل مطلب قرآن کو واضح کیا گیا ہے، شانِ نزول میں روایتِ صحیحہ نقل کی گئی ہیں، آیات احکام میں اول مسئلہ منصوصہ کو ذکر کرکے پھر اختلاف مجتہدین اور ان کے دلائل کی وضاحت کی ہے، اعراب کی مختلف وجوہ میں سے جو مصنف کی نگاہ میں قوی تھی اس کا ذکر کیا گیا ہے، معانی اور بلاغت کے متعلق نکات قرآنیہ پر بھی گفتگو ہے، کوئی حدیث بغیر سند کتب صحاح ستہ وغیرہ کے نہ لائی گئی ہے، قصص میں جو کچھ روایت صحیحہ یاکتب سابقہ سے ثابت ہے یا خود قرآن میں جو کچھ وارد ہے اس کو بیان کردیا ہے، آیات میں ربط پر خاص توجہ ہے، مخالفین کے شکوک وشبہات جس قدر تاریخی واقعات یامبداء ومعاد کی بابت کئے جاتے ہیں، سب کا جواب الزامی اور تحقیقی دیا گیا ہے اور نفس ترجمہ میں تفسیر کو قوسین کے درمیان لایا گیا ہے، تکرار، رطب ویابس اور کسی خاص مذہب کی تائید میں غلو سے اجتناب ہے اور مذاہب کا تقابلی مطالعہ کرنے کے بعد قرآن مجید کی حقانیت کو واضح کیا گیا ہے، بائبل اور دوسری مذہبی کتابوں سے تقابلی مطالعہ اور سرسیداحمد خان کی فکری لغزشوں پر تنبیہ اس تفسیر کا خاص موضوع ہے اور یہ تفسیر سلف کی عمدہ تفاسیر کا لب لباب اور عطر ہے۔\n" +
                "تفسیر حقانی کی نمایاں خصوصیات :\n" +
                "1 ۔ آیات میں ربط پر خاص توجہ ہے۔\n" +
                "2 ۔ شان نزول میں روایت صحیحہ نقل کی گئی ہیں۔\n" +
                "3 ۔ کوئی حدیث بغیر سند کتب صحاح ستہ وغیرہ کے نہیں لائی گئی ہے۔ \n" +
                "4 ۔ اس تفسیر میں روایت کو کتاب حدیث سے اور درایت کو اس فن کے علماء محققین سے جمع کیا گیا ہے۔ \n" +
                "5 ۔ آیات احکام میں اول مسئلہ منصوصہ کو ذکر کرکے پھر اختلاف مجتہدین اور ان کے دلائل کی وضاحت کی ہے۔ \n" +
                "6 ۔ اعراب کی مختلف وجوہ میں سے جو مصنف کی نگاہ مٰں قوی تھی اس کا ذکر کیا گیا ہے۔ \n" +
                "7 ۔ علم معانی و بلاغت وغیرہ کی اصطلاحات اور رموز نکات، اور معانی و بلاغت کے متعلق نکات قرآنیہ پر بھی گفتگو ہے۔ \n" +
                "8 ۔ قصص میں جو کچھ روایت صحیحہ یا کتب سابقہ سے ثابت ہے یا خود قرآن میں جو کچھ وارد ہے اس کو بیان کردیا ہے۔ \n" +
                "9 ۔ ہر ایک آیت کے مشکل الفاظ کے معنی اور اردو میں پوری تشریح لکھنے کے بعد عام فہم تفسیر۔ \n" +
                "10 ۔ مخالفین کے شکوک و شبہات جس قدر تاریخی واقعات یا مبداء و معاد کی بابت کئے جاتے ہیں، سب کا جواب الزامی اور تحقیقی دیا گیا ہے۔ \n" +
                "11 ۔ تکرار، رطب و یابس اور کسی خاص مذہب کی تائید میں غلو سے اجتناب ہے اور مذاہب کا تقابلی مطالعہ کرنے کے بعد قرآن مجید کی حقانیت کو واضح کیا گیا ہے۔ \n" +
                "13 ۔ بائبل اور دوسری مذہبی کتابوں سے تقابلی مطالعہ اور سرسید احمد خان کی فکری لغزشوں پر تنبیہ اس تفسیر کا خاص موضوع ہے۔ \n" +
                "14 ۔ منطق و فلسفہ سے استدلال فن مناظرہ کے مباحث \n" +
                "15 ۔ علماء کرام اور عربی دان حضرات کے لیے آیات کی تفسیر سے پہلے ترکیب نیز صرفی نحوی لغوی تشریح و تحقیق۔\n" +
                "16 ۔ صوفیائے کرام کے فیوضات و ملفوظات اور تصوف کے اسرار و نکات کی باریکیاں آیات کی تفسیر کے ضمن میں اپنا خاص رنگ اور روحانی اثر دکھا رہے ہیں۔";
    }
}
