/*
 * Checks the login flow against the panel's accounts. With no saved account, the launcher forwards
 * to MainLogin and finishes itself. A valid login lands on the main screen with only the tabs of
 * the account's package, and fills the local tables with its channels, guide and series. A wrong
 * password and an empty field are both refused without starting a screen or storing anything. The
 * tests lean on AppTeste's entrar, contar and esperar, and read the panel's request log in
 * Painel.pedidos.
 */
package br1006.brazil.in.br;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTeste {

    @Test
    public void semContaAbreOLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher must start MainLogin and finish, rather than show its own screen, when no
        // account is stored.
        assertEquals(MainLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginAbreAsAbasDoPacoteComOCatalogo() throws Exception {
        MainActivity main = entrar("bruno", "bruno123");
        BottomNavigationView navigation = (BottomNavigationView) main.findViewById(R.id.navigation);
        List<Integer> abas = new ArrayList<>();
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            abas.add(navigation.getMenu().getItem(i).getItemId());
        }
        // Only the TV and favourites items remain in the bar, in that order, which matches the
        // single [Canais] package stored for the account in the dados row checked next.
        assertEquals(java.util.Arrays.asList(R.id.navigation_tv, R.id.navigation_favoritos), abas);
        assertEquals(1, contar("SELECT id FROM dados WHERE id = 1 AND usuario = 'bruno' AND pacote = '[Canais]'"));
        assertEquals(8, contar("SELECT id FROM canal"));
        assertEquals(2 * 32, contar("SELECT id FROM epg_data"));
        assertEquals(6, contar("SELECT id FROM series"));
    }

    @Test
    public void senhaErradaERecusadaENadaEGravado() throws Exception {
        final MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_usuario)).setText("ana");
        ((EditText) login.findViewById(R.id.login_senha)).setText("errada");
        login.findViewById(R.id.loginBtn).performClick();
        // The refusal is asynchronous. The first wait confirms the panel received the login
        // request, and the second confirms a fragment was added in answer. The sleep and idle then
        // let any late callback post to the main looper before the asserts, so a screen started
        // late would still be caught.
        esperar(() -> Painel.pedidos.toString().contains("APP_Login.php"));
        esperar(() -> !login.getSupportFragmentManager().getFragments().isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither the account row nor any channel may be stored after a refused login.
        assertEquals(0, contar("SELECT id FROM dados"));
        assertEquals(0, contar("SELECT id FROM canal"));
    }

    @Test
    public void campoVazioERecusadoAntesDoPedido() throws Exception {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_usuario)).setText("ana");
        login.findViewById(R.id.loginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the username is filled, so the button must refuse on the spot: the panel log never
        // sees an APP_Login request and the login layout stays on screen.
        assertFalse(Painel.pedidos.toString().contains("APP_Login"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.login_layout));
    }
}
