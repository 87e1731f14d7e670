/*
 * Runs as a standalone program that calls Painel.iniciar with Painel.PORTA and the JSON data file
 * before any test runs, so the panel is ready when the activities make requests. It then runs this
 * class's single test through JUnit and exits with the result. The test starts the launcher,
 * follows the activity it starts into MainLogin, and lays that window out at a fixed size. It then
 * prints the window's visible texts and saves a PNG of it.
 */
package br1006.brazil.in.br;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import painel.Painel;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the panel stand-in, then the launcher activity in Robolectric (the app's host here),
 * whose screen is printed as text and written to target/tela.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    public static void main(String[] args) throws Exception {
        // Set before JUnitCore creates the Robolectric runner below, so the runner sees it when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Painel.iniciar(Painel.PORTA, "stubs/painel/dados.json");
        Result resultado = JUnitCore.runClasses(Iniciar.class);
        // Every failure's full stack trace is printed, and the exit code is 0 only when all tests
        // passed.
        resultado.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void tela() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without an account the launcher hands over to the login screen.
        MainLogin login = Robolectric.buildActivity(MainLogin.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Advances the main looper's clock by 3 s, so delayed work posted by the login screen runs
        // before the view is measured and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View tela = login.getWindow().getDecorView();
        // Exact measure specs force the decor view to exactly 720x1280, the same size as the
        // bitmap created below, so the drawing fills it with nothing cropped or left empty.
        tela.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        tela.layout(0, 0, 720, 1280);
        System.out.println("Tela: " + login.getClass().getSimpleName());
        imprimir(tela);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/tela.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("PNG: target/tela.png");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped with its whole subtree. A
     * TextView, which also covers buttons and edit fields, prints its text, or its hint in
     * brackets when the text is empty; an empty username field prints as [hint]. Views that are
     * neither TextView nor ViewGroup print nothing.
     */
    private static void imprimir(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence texto = ((TextView) view).getText();
            CharSequence dica = ((TextView) view).getHint();
            System.out.println("  " + (texto.length() > 0 ? texto : "[" + dica + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
