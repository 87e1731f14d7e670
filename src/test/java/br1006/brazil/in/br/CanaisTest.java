package br1006.brazil.in.br;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live TV and radio from the main screen, on the panel's data. */
public class CanaisTest extends AppTeste {

    private static void clicarPrimeiro(MainActivity main, int id) throws Exception {
        NavegacaoTest.lista(main, id);
        RecyclerView rv = (RecyclerView) main.findViewById(id);
        ((ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void canalDaCategoriaTocaEFicaRegistrado() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        clicarPrimeiro(main, R.id.IDTodasasCategoriasCanais);
        assertEquals("Noite Adulta", NavegacaoTest.lista(main, R.id.IDExibeCategoriaCanais).get(0));
        clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.IDImagemTopoCanaisAssistir) != null);
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        abrir(main, PlayerCanal.class);
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=108, tipo=C}"));
        assertEquals(1, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '108' AND tipo = 'C'"));
    }

    @Test
    public void controleDosPaisEscondeACategoriaAdultos() throws Exception {
        List<String> todas = NavegacaoTest.lista(entrar("ana", "ana123"), R.id.IDTodasasCategoriasCanais);
        assertTrue(todas.contains("Adultos"));
        List<String> filtradas = NavegacaoTest.lista(entrar("davi", "davi123"), R.id.IDTodasasCategoriasCanais);
        assertFalse(filtradas.contains("Adultos"));
        assertEquals(todas.size() - 1, filtradas.size());
    }

    @Test
    public void radioTocaEApareceNoContinueOuvindo() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_radio, R.id.IDTodasasCategoriasRadios);
        clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.IDImagemTopoCanaisAssistir) != null);
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        abrir(main, PlayerStream.class);
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=203, tipo=R}"));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_tv);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_radio);
        assertEquals("CBN Local", NavegacaoTest.lista(main, R.id.RecyclerViewContinueAssistindo).get(0));
    }

    @Test
    public void programaNoArAbreSeusDetalhes() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        clicarPrimeiro(main, R.id.IDTodasasCategoriasCanais);
        clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.TextViewEPGAgora) != null
                && ((TextView) main.findViewById(R.id.TextViewEPGAgora)).getText().toString().contains("Noite Adulta"));
        main.findViewById(R.id.TextViewEPGAgora).performClick();
        InfoEPG info = abrir(main, InfoEPG.class);
        String titulo = ((TextView) info.findViewById(R.id.IDTituloEPGExibir)).getText().toString();
        assertTrue(titulo, titulo.matches("(?s).* - Noite Adulta\\n(00:00 - 06:00|06:00 - 12:00|12:00 - 18:00|18:00 - 23:59)"));
        assertTrue(((TextView) info.findViewById(R.id.IDCanalEPGExibir)).getText().toString().contains("canal108.br"));
    }
}
