package br1006.brazil.in.br;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a film from its page in PlayerVod, on the panel's streams. */
public class VodTest extends AppTeste {

    private static PlayerVod tocarDestaque(String usuario, String senha) throws Exception {
        MainActivity main = entrar(usuario, senha);
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_filmes, R.id.IDNovidadeFilmes);
        esperar(() -> main.findViewById(R.id.IDImagemTopoFilmeAssistir) != null);
        main.findViewById(R.id.IDImagemTopoFilmeAssistir).performClick();
        return abrir(main, PlayerVod.class);
    }

    @Test
    public void filmeTocaEMarcaAssistidoEGuardaAPosicao() throws Exception {
        tocarDestaque("ana", "ana123");
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=305, tipo=F}"));
        assertEquals(1, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '305' AND tipo = 'F'"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        esperar(() -> contar("SELECT id FROM tempo_assistido WHERE id_xtream = '305' AND CAST(segundos AS INTEGER) >= 5") == 1);
    }

    @Test
    public void contaVencidaMostraOErroEDerrubaAConexao() throws Exception {
        PlayerVod player = tocarDestaque("carla", "carla123");
        esperar(() -> player.findViewById(R.id.RelativeLayoutMensagem).getVisibility() == View.VISIBLE);
        assertEquals(player.getString(R.string.OuEaTRPFtn), ((TextView) player.findViewById(R.id.TextViewIDMensagem)).getText().toString());
        esperar(() -> Painel.pedidos.toString().contains("APP_DerrubarConexao.php {UsuarioOnline=carla}"));
        assertTrue(Painel.contas.get("carla").containsKey("conexoes_derrubadas"));
    }

    @Test
    public void continueAssistindoRemoveOItemAquiENoPainel() throws Exception {
        tocarDestaque("ana", "ana123");
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=305, tipo=F}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_filmes);
        assertEquals("O Último Trem", NavegacaoTest.lista(main, R.id.RecyclerViewContinueAssistindo).get(0));
        RecyclerView continuar = (RecyclerView) main.findViewById(R.id.RecyclerViewContinueAssistindo);
        ((ViewGroup) ((ViewGroup) continuar.getChildAt(0)).getChildAt(0)).getChildAt(0).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.DeletarAssistidos));
        esperar(() -> Painel.pedidos.toString().contains("APP_DeletarAssistidos.php {usuario=ana, vod=305}"));
        assertEquals(0, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '305'"));
        assertTrue(Painel.contas.get("ana").get("assistidos_vod").toString().equals("[]"));
    }
}
