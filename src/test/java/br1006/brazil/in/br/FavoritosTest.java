/*
 * Robolectric tests for favourites and search, driving the main screen through bottom navigation
 * and clicks after logging in with entrar. A favourite tap is confirmed by waiting for the
 * expected APP_AtualizarFavoritos text in Painel.pedidos and by counting favoritos rows with
 * contar. coracao counts how often that text occurs, so a repeated tap can be told apart from the
 * first. Searches locate the toolbar by walking the decor view (barra), expand its search item and
 * set the query, then read the result list through NavegacaoTest.lista.
 */
package br1006.brazil.in.br;

import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and search from the main screen. */
public class FavoritosTest extends AppTeste {

    @Test
    public void coracaoMarcaFavoritoQueVoltaNoProximoLogin() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Hearting the featured movie must send exactly this request and leave one favoritos row
        // of type F for 305.
        VodTest.clicarNoDestaque(main, R.id.FilmeAssistirOpcoesFavoritar);
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarFavoritos.php {usuario=ana, id_xtream=305, tipo=F}"));
        assertEquals(1, contar("SELECT id FROM favoritos WHERE id_xtream = '305' AND tipo = 'F'"));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favoritos);
        assertEquals(Collections.singletonList("O Último Trem"), NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosFilmes));

        // A second login must keep that single row, so the count stays 1.
        entrar("ana", "ana123");
        assertEquals(1, contar("SELECT id FROM favoritos WHERE id_xtream = '305' AND tipo = 'F'"));
    }

    @Test
    public void coracoesDeSerieKidsShowCanalERadioEnchemOsFavoritos() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favoritos);
        // Nothing is favourited yet, so the empty-state view must appear. The wait also covers the
        // tab's views not existing yet.
        esperar(() -> main.findViewById(R.id.LinearLayoutNenhumFavorito) != null && main.findViewById(R.id.LinearLayoutNenhumFavorito).getVisibility() == View.VISIBLE);

        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_series, R.id.IDTodasasSeries);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
        // Each tab maps to its own tipo letter: series S, kids K, show W, channel C, radio R.
        coracao(main, "id_xtream=405, tipo=S", 1);
        NavegacaoTest.abrirPrimeiro(main, R.id.Sub_navigation_kids, R.id.IDTodasasSeries);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
        coracao(main, "id_xtream=501, tipo=K", 1);
        NavegacaoTest.abrirPrimeiro(main, R.id.Sub_navigation_show, R.id.IDTodasasCategorias);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
        coracao(main, "id_xtream=603, tipo=W", 1);
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_tv, R.id.IDTodasasCategoriasCanais);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        coracao(main, "id_xtream=108, tipo=C", 1);
        NavegacaoTest.abrirPrimeiro(main, R.id.Sub_navigation_radio, R.id.IDTodasasCategoriasRadios);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        coracao(main, "id_xtream=203, tipo=R", 1);
        assertEquals(5, contar("SELECT id FROM favoritos"));

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favoritos);
        // The first row of each favourites list is compared, in the order series, kids, show,
        // channels, radios.
        assertEquals(Arrays.asList("Cidade Alta S01E01", "Turma do Bosque S01E01", "Noite Sertaneja", "Noite Adulta", "CBN Local"), Arrays.asList(
                NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosSeries).get(0), NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosKids).get(0),
                NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosShow).get(0), NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosCanais).get(0),
                NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosRadios).get(0)));
        ((RecyclerView) main.findViewById(R.id.RecyclerViewFavoritosRadios)).getChildAt(0).findViewById(R.id.IDImagemCategoriaCanais).performClick();
        // Opening the radio from the favourites list and hearting it again sends the same request
        // a second time, after which no row for 203 may remain.
        coracao(main, "id_xtream=203, tipo=R", 2);
        assertEquals(0, contar("SELECT id FROM favoritos WHERE id_xtream = '203'"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showFavoritoQueSaiuDoCatalogoFicaForaDosFavoritos() throws Exception {
        // Two show favourites, 603 and 699, are added to ana's Painel account before login; the
        // list must show only Noite Sertaneja.
        for (String id : new String[]{"603", "699"}) {
            Map<String, Object> favorito = new LinkedHashMap<>();
            favorito.put("tipo", "W");
            favorito.put("id_xtream", id);
            ((List<Object>) Painel.contas.get("ana").get("favoritos")).add(favorito);
        }
        MainActivity main = entrar("ana", "ana123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favoritos);
        assertEquals(Collections.singletonList("Noite Sertaneja"), NavegacaoTest.lista(main, R.id.RecyclerViewFavoritosShow));
    }

    /**
     * Waits for the SerieAssistirOpcoesFavoritar heart, which is used for every non-movie kind
     * here, and taps it.
     */
    private static void coracao(MainActivity main, String pedido, int vezes) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> main.findViewById(R.id.SerieAssistirOpcoesFavoritar) != null);
        main.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences always give n + 1
        // pieces. For example, vezes 2 waits for 3 pieces, which is the second identical request.
        esperar(() -> Painel.pedidos.toString().split("APP_AtualizarFavoritos.php \\{usuario=ana, " + pedido + "}", -1).length == vezes + 1);
    }

    /** Types the text in the search of the tab and returns the rows of its result list. */
    static List<String> pesquisar(MainActivity main, int aba, String texto, int lista) throws Exception {
        NavegacaoTest.aba(main, aba);
        return buscar(main, texto, lista);
    }

    /**
     * The search item is awaited after idling the looper, since the toolbar menu may not be built
     * yet.
     */
    static List<String> buscar(MainActivity main, String texto, int lista) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao) != null);
        MenuItem busca = barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao);
        busca.expandActionView();
        ((SearchView) busca.getActionView()).setQuery(texto, false);
        return NavegacaoTest.lista(main, lista);
    }

    @Test
    public void pesquisaDeFilmesAbreAPaginaComOsRelacionados() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        assertEquals(Collections.singletonList("Alvo Final"), pesquisar(main, R.id.navigation_filmes, "alvo", R.id.IDFilmesPesquisa));
        CanaisTest.clicarPrimeiro(main, R.id.IDFilmesPesquisa);
        assertEquals(Collections.singletonList("Resgate no Rio"), NavegacaoTest.lista(main, R.id.IDFilmesRelacionados));
    }

    @Test
    public void pesquisaDeCanaisEscondeAdultosComControleDosPaisEAbreOCanal() throws Exception {
        // The same query "a" must list Noite Adulta for ana but not for davi.
        assertTrue(pesquisar(entrar("ana", "ana123"), R.id.navigation_tv, "a", R.id.IDCanaisPesquisa).contains("Noite Adulta"));
        MainActivity main = entrar("davi", "davi123");
        List<String> canais = pesquisar(main, R.id.navigation_tv, "a", R.id.IDCanaisPesquisa);
        assertFalse(canais.contains("Noite Adulta"));
        RecyclerView lista = (RecyclerView) main.findViewById(R.id.IDCanaisPesquisa);
        ((ViewGroup) ((ViewGroup) lista.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        esperar(() -> main.findViewById(R.id.IDNomeDoCanal) != null);
        assertEquals(canais.get(0), ((TextView) main.findViewById(R.id.IDNomeDoCanal)).getText().toString());
    }

    @Test
    public void pesquisasDeSeriesEKidsPorGeneroDeRadiosEDeShows() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        assertEquals(Collections.singletonList("Mar Aberto"), pesquisar(main, R.id.navigation_series, "mar", R.id.IDSeriePesquisa));
        assertEquals(Collections.singletonList("Turma do Bosque"), pesquisar(main, R.id.Sub_navigation_kids, "bosque", R.id.IDSeriePesquisa));
        assertEquals(Collections.singletonList("Pop FM"), pesquisar(main, R.id.Sub_navigation_radio, "fm", R.id.IDRadioPesquisa));
        // A show search returns every match, here two titles in this order.
        assertEquals(Arrays.asList("Festival de Rock", "Rock na Praia"), pesquisar(main, R.id.Sub_navigation_show, "rock", R.id.IDFilmesPesquisa));
    }

    @Test
    public void pesquisaDaCategoriaFicaNaCategoria() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        NavegacaoTest.abrirPrimeiro(main, R.id.Sub_navigation_radio, R.id.IDTodasasCategoriasRadios);
        NavegacaoTest.lista(main, R.id.IDExibeCategoriaCanais);
        // Searching "o" inside the first radio category must return only that category's matches.
        assertEquals(Arrays.asList("CBN Local", "Rádio Informa"), buscar(main, "o", R.id.IDCategoriaPesquisa));
    }

    @Test
    public void paginaDaPesquisaTrazOTextoAtual() throws Exception {
        semearSessentaFilmes();
        MainActivity main = entrar("ana", "ana123");
        // Sixty films are seeded before login. "Filme 1" must return 10 matches.
        assertEquals(10, pesquisar(main, R.id.navigation_filmes, "Filme 1", R.id.IDFilmesPesquisa).size());
        MenuItem busca = barra(main.getWindow().getDecorView()).getMenu().findItem(R.id.buscaNavegacao);
        ((SearchView) busca.getActionView()).setQuery("Filme", false);
        assertEquals(30, NavegacaoTest.lista(main, R.id.IDFilmesPesquisa).size());
        // Scrolling to the end loads the next page using the current text, giving 60 distinct
        // titles.
        rolarAteOFim((NestedScrollView) main.findViewById(R.id.nestedScrollViewFilmes));
        List<String> filmes = NavegacaoTest.lista(main, R.id.IDFilmesPesquisa);
        assertEquals(60, new HashSet<>(filmes).size());
    }

    /**
     * Depth-first search for the first Toolbar under view, returning null if none is found. A view
     * that is not a ViewGroup ends the loop at once, because the instanceof check is part of the
     * loop condition.
     */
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
