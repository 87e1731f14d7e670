package br1006.brazil.in.br;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import br1006.brazil.in.br.database.DadosOpenHelper;
import painel.Painel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the tests: the panel stand-in, log in through the real screens, wait, read lists. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTeste {

    @Before
    public void iniciarPainel() throws Exception {
        Painel.iniciar(Painel.PORTA, "stubs/painel/dados.json");
    }

    /** Runs the main looper, with its clock, until the condition holds (10 s at most). */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicao.call()) {
            assertTrue("timed out", System.currentTimeMillis() < limite);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through MainLogin and its Login_Fragment and returns the main screen it opens. */
    protected static MainActivity entrar(String usuario, String senha) throws Exception {
        final MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.login_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.login_senha)).setText(senha);
        login.findViewById(R.id.loginBtn).performClick();
        esperar(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity the given one started last. */
    protected static <T extends Activity> T abrir(Activity origem, Class<T> tipo) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(tipo, intent);
        return controller.setup().get();
    }

    /** The texts of the rows a list shows, after laying it out. */
    protected static List<String> textos(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 1080, lista.getMeasuredHeight());
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            juntar(lista.getChildAt(i), textos);
        }
        return textos;
    }

    private static void juntar(View view, List<String> textos) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            textos.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntar(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }

    protected static int contar(String sql, String... argumentos) {
        SQLiteDatabase db = new DadosOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, argumentos);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }

    /** Restarts the panel with the seed plus sixty films "Filme 10".."Filme 69", each of its own genre. */
    protected static void semearSessentaFilmes() throws Exception {
        semear("filmes", sessenta("{\"NomeFilme\": \"Filme %1$d\", \"Genero\": \"Filme: Gênero %1$d\", \"imagem\": \"/imagens/f.png\", "
                + "\"tempo\": \"01:30:00\", \"id_xtream\": \"9%1$d\"},"));
    }

    /** The item template (%1$d the number) for the numbers 10 to 69, one after the other. */
    protected static String sessenta(String modelo) {
        StringBuilder itens = new StringBuilder();
        for (int i = 10; i < 70; i++) {
            itens.append(String.format(modelo, i));
        }
        return itens.toString();
    }

    /** Restarts the panel with the seed plus, per pair of arguments, items ("{...}," or "key: {...},") at the head of a list or table. */
    protected static void semear(String... listasEItens) throws Exception {
        String dados = new String(Files.readAllBytes(Paths.get("stubs/painel/dados.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < listasEItens.length; i += 2) {
            dados = dados.replace("\"" + listasEItens[i] + "\": [", "\"" + listasEItens[i] + "\": [" + listasEItens[i + 1])
                    .replace("\"" + listasEItens[i] + "\": {", "\"" + listasEItens[i] + "\": {" + listasEItens[i + 1]);
        }
        Path seed = Files.createTempFile("dados", ".json");
        Files.write(seed, dados.getBytes(StandardCharsets.UTF_8));
        Painel.iniciar(Painel.PORTA, seed.toString());
    }

    /** Scrolls the page to its end, as a finger does, and waits out the page's loading delay. */
    protected static void rolarAteOFim(NestedScrollView rolagem) {
        rolagem.scrollTo(0, rolagem.getChildAt(0).getBottom() - rolagem.getHeight());
        ReflectionHelpers.callInstanceMethod(rolagem.getViewTreeObserver(), "dispatchOnScrollChanged");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
