package br1006.brazil.in.br;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites and search from the main screen. */
public class FavoritosTest extends AppTeste {

    @Test
    public void coracaoMarcaFavoritoQueVoltaNoProximoLogin() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_filmes, R.id.IDNovidadeFilmes);
        esperar(() -> main.findViewById(R.id.FilmeAssistirOpcoesFavoritar) != null);
        main.findViewById(R.id.FilmeAssistirOpcoesFavoritar).performClick();
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarFavoritos.php {usuario=ana, id_xtream=305, tipo=F}"));
        assertEquals(1, contar("SELECT id FROM favoritos WHERE id_xtream = '305' AND tipo = 'F'"));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favoritos);
        assertEquals(Collections.singletonList("O Último Trem"), NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosFilmes));

        entrar("ana", "ana123");
        assertEquals(1, contar("SELECT id FROM favoritos WHERE id_xtream = '305' AND tipo = 'F'"));
    }

    /** Types the text in the search of the tab and returns the rows of its result list. */
    static List<String> pesquisar(MainActivity main, int aba, String texto, int lista) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(aba);
        esperar(() -> barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao) != null);
        MenuItem busca = barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao);
        busca.expandActionView();
        ((SearchView) busca.getActionView()).setQuery(texto, false);
        return NavegacaoTest.lista(main, lista);
    }

    @Test
    public void pesquisaDeFilmesListaOsTitulos() throws Exception {
        assertEquals(Collections.singletonList("O Último Trem"), pesquisar(entrar("ana", "ana123"), R.id.navigation_filmes, "trem", R.id.IDFilmesPesquisa));
    }

    @Test
    public void pesquisaDeCanaisEscondeAdultosComControleDosPaisEAbreOCanal() throws Exception {
        assertTrue(pesquisar(entrar("ana", "ana123"), R.id.navigation_tv, "a", R.id.IDCanaisPesquisa).contains("Noite Adulta"));
        MainActivity main = entrar("davi", "davi123");
        List<String> canais = pesquisar(main, R.id.navigation_tv, "a", R.id.IDCanaisPesquisa);
        assertFalse(canais.contains("Noite Adulta"));
        RecyclerView lista = (RecyclerView) main.findViewById(R.id.IDCanaisPesquisa);
        ((ViewGroup) ((ViewGroup) lista.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        esperar(() -> main.findViewById(R.id.IDNomeDoCanal) != null);
        assertEquals(canais.get(0), ((TextView) main.findViewById(R.id.IDNomeDoCanal)).getText().toString());
    }

    private static Toolbar barra(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar achada = barra(((ViewGroup) view).getChildAt(i));
            if (achada != null) {
                return achada;
            }
        }
        return null;
    }
}
