/*
 * Stand-in for the captcha image view library (served by no registry here), written from its caller:
 * an ImageView that makes a random code and shows it drawn into a bitmap.
 */
package test.jinesh.captchaimageviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.security.SecureRandom;
import java.util.Random;

public class CaptchaImageView extends ImageView {

    private static final String NUMBERS = "23456789";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";
    private static final int LENGTH = 6;

    private final Random random = new SecureRandom();
    private String characters = NUMBERS + LETTERS;
    private String code;

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        regenerate();
    }

    // 1: numbers only, 2: letters only, anything else: both
    public void setCaptchaType(int type) {
        characters = type == 1 ? NUMBERS : type == 2 ? LETTERS : NUMBERS + LETTERS;
        regenerate();
    }

    public String getCaptchaCode() {
        return code;
    }

    public void regenerate() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(characters.charAt(random.nextInt(characters.length())));
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(360, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFF8E1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFB0BEC5);
        paint.setStrokeWidth(3);
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(random.nextInt(360), random.nextInt(120), random.nextInt(360), random.nextInt(120), paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawText(code.substring(i, i + 1), 20 + i * 54, 80 + random.nextInt(20) - 10, paint);
        }
        setImageBitmap(bitmap);
    }
}
