package br1006.brazil.in.br;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.Collections;

import painel.Painel;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void pesquisaDeFilmesListaOsTitulos() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_filmes);
        esperar(() -> barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao) != null);
        MenuItem busca = barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao);
        busca.expandActionView();
        ((SearchView) busca.getActionView()).setQuery("trem", false);
        assertEquals(Collections.singletonList("O Último Trem"), NavegacaoTest.lista(main, R.id.IDFilmesPesquisa));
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
