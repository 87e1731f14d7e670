/*
 * Drives the main screen the way a user does, through bottom-bar and options-menu tabs, taps on
 * the first card of a list, and remote-control keys and touch events. It then asserts on the
 * titles the lists show, the fragments placed in the containers, the rows written to local tables
 * and the requests recorded by the panel. The static helpers abrirPrimeiro, aba, lista and
 * continuar are also called from VodTest. Each test logs in with entrar first, and several call
 * semear before that so the panel serves known items for the genres, seasons and paging under
 * test.
 */
package br1006.brazil.in.br;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import br1006.brazil.in.br.fragment.KidsTemporada;
import br1006.brazil.in.br.fragment.RadiosCategorias;
import br1006.brazil.in.br.fragment.SerieTemporada;
import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the build brought in, reached from the main screen as a user reaches them. */
public class NavegacaoTest extends AppTeste {

    /** Opens a tab (of the bottom bar, or of the menu) and clicks the first card of one of its lists. */
    static void abrirPrimeiro(MainActivity main, int aba, final int lista) throws Exception {
        // Switching the tab only starts loading; the wait below also requires the list to have at
        // least one row before the click.
        aba(main, aba);
        esperar(() -> main.findViewById(lista) != null && textos((RecyclerView) main.findViewById(lista)) != null
                && ((RecyclerView) main.findViewById(lista)).getChildCount() > 0);
        RecyclerView rv = (RecyclerView) main.findViewById(lista);
        ((ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
    }

    static void aba(MainActivity main, int aba) {
        BottomNavigationView barra = (BottomNavigationView) main.findViewById(R.id.navigation);
        // An id missing from the bottom bar, such as the kids or show sub-tabs, is sent to
        // onOptionsItemSelected as a fake menu item, the same path a tap in the options menu
        // takes.
        if (barra.getMenu().findItem(aba) != null) {
            barra.setSelectedItemId(aba);
        } else {
            main.onOptionsItemSelected(new RoboMenuItem(aba));
        }
    }

    static List<String> lista(MainActivity main, int id) throws Exception {
        // Returns only once the list shows at least one title, so callers never get an empty list
        // from it.
        esperar(() -> main.findViewById(id) != null && textos((RecyclerView) main.findViewById(id)).size() > 0);
        return textos((RecyclerView) main.findViewById(id));
    }

    /**
     * Opens a tab and returns the titles of its continue row, whose container (linha) must be on
     * screen as the tab's fragment leaves it, before the menu's search field restores its text.
     */
    static List<String> continuar(MainActivity main, int aba, int linha) throws Exception {
        aba(main, aba);
        // Commits the tab's fragment now, so the isShown check looks at the new tab's layout and
        // not the one it replaced.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(linha).isShown());
        return lista(main, R.id.RecyclerViewContinueAssistindo);
    }

    @Test
    public void temporadaListaOsEpisodiosDaTemporada() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Series tab: the first card opens the first series' season page in IDContenerSerie,
        // listing its episodes in order.
        abrirPrimeiro(main, R.id.navigation_series, R.id.IDTodasasSeries);
        esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.IDContenerSerie) instanceof SerieTemporada);
        assertEquals(Arrays.asList("Cidade Alta S01E01", "Cidade Alta S01E02"), lista(main, R.id.IDExibeCategoriaFilmes));
        // The heading is the series name with its season, matching the prefix of each episode
        // title.
        assertEquals("Cidade Alta S01", ((TextView) main.findViewById(R.id.IDExibeNomeCategoriaFilmes)).getText().toString());
    }

    @Test
    public void categoriaDeRadioListaSuasRadios() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        abrirPrimeiro(main, R.id.navigation_radio, R.id.IDTodasasCategoriasRadios);
        esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof RadiosCategorias);
        assertEquals(Arrays.asList("CBN Local", "Rádio Informa"), lista(main, R.id.IDExibeCategoriaCanais));
    }

    @Test
    public void trailerSaiComoIntentDeVisualizacao() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        VodTest.clicarNoDestaque(main, R.id.FilmeAssistirOpcoesTrailer);
        PlayerYoutube trailer = abrir(main, PlayerYoutube.class);
        // PlayerYoutube does not play the trailer itself; it starts an ACTION_VIEW intent whose
        // data is a watch URL built from the film's trailer code.
        Intent visualizar = shadowOf(trailer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visualizar.getAction());
        assertEquals("https://www.youtube.com/watch?v=trailer305", visualizar.getDataString());
    }

    @Test
    public void episodioBuscaAInfoDaSerieUmaVez() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        abrirPrimeiro(main, R.id.navigation_series, R.id.IDTodasasSeries);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
        // The network label shows a prefix ending in a colon. The greedy replaceAll removes
        // everything up to the last colon and the spaces after it, so only the value is compared.
        esperar(() -> main.findViewById(R.id.SerieEmissora) != null
                && "TV Aberta".equals(((TextView) main.findViewById(R.id.SerieEmissora)).getText().toString().replaceAll(".*: *", "")));
        // A single serie_info row for the series shows its info was fetched and stored once, not
        // once per visit.
        assertEquals(1, contar("SELECT id FROM serie_info WHERE serie = 'Serie: Cidade Alta'"));
    }

    @Test
    public void episodioKidsBuscaAInfoDoKidsUmaVezETocaComoKids() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        abrirPrimeiro(main, R.id.Sub_navigation_kids, R.id.IDTodasasSeries);
        esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.IDContenerSerie) instanceof KidsTemporada);
        assertEquals(Arrays.asList("Turma do Bosque S01E01", "Turma do Bosque S01E02"), lista(main, R.id.IDExibeCategoriaFilmes));
        RecyclerView episodios = (RecyclerView) main.findViewById(R.id.IDExibeCategoriaFilmes);
        ((ViewGroup) ((ViewGroup) episodios.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        esperar(() -> main.findViewById(R.id.SerieEmissora) != null
                && ((TextView) main.findViewById(R.id.SerieEmissora)).getText().toString().endsWith("TV Aberta"));
        assertEquals(1, contar("SELECT id FROM kids_info WHERE kids = 'Kids: Turma do Bosque'"));
        // Counts the occurrences of the kids-info request name in the panel log by splitting on
        // it. The test wants exactly one.
        assertEquals(1, Painel.pedidos.toString().split("APP_ExibirInfoDoKids").length - 1);
        main.findViewById(R.id.IDImagemTopoSerieAssistir).performClick();
        abrir(main, PlayerVod.class);
        // Kids episodes are reported to the panel with tipo=K, unlike films (F), series (S) and
        // shows (W).
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=502, tipo=K}"));
    }

    @Test
    public void voltarAntesDeAInfoChegarNaoDerrubaOAppEmSeriesEKids() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        abrirPrimeiro(main, R.id.navigation_series, R.id.IDTodasasSeries);
        voltarAntesDaInfo(main, "serie_info");
        abrirPrimeiro(main, R.id.Sub_navigation_kids, R.id.IDTodasasSeries);
        voltarAntesDaInfo(main, "kids_info");
    }

    /** Opens the first episode, goes back at once, and lets the info the page asked for arrive. */
    private static void voltarAntesDaInfo(MainActivity main, String tabela) throws Exception {
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
        main.getSupportFragmentManager().executePendingTransactions();
        // Leaves the episode page right after its transaction commits, before the info answer can
        // arrive. The wait for the single row shows the answer was still stored, and the sleep and
        // idle let any callback aimed at the departed page run on the main looper, where a crash
        // would fail the test.
        main.onBackPressed();
        esperar(() -> contar("SELECT id FROM " + tabela) == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noModoTVUmToqueDoControleAbreOGeneroUmaVez() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // The TV-mode setting is turned on before the films tab is opened, and the test passes
        // through the TV tab first so the films grid is built after the change.
        ContaTest.configurar(main, "modotv", true);
        aba(main, R.id.navigation_tv);
        aba(main, R.id.navigation_filmes);
        lista(main, R.id.IDTodasasCategorias);
        View cartao = ((RecyclerView) main.findViewById(R.id.IDTodasasCategorias)).getChildAt(0).findViewById(R.id.IDCardCategoriaFilmes);
        int antes = main.getSupportFragmentManager().getBackStackEntryCount();
        assertTrue(cartao.requestFocus());
        cartao.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        cartao.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        main.getSupportFragmentManager().executePendingTransactions();
        // One DPAD_CENTER press (down then up) on the focused card must add exactly one back-stack
        // entry.
        assertEquals(antes + 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void toqueLongoNoGeneroMostraONomeSemAbrirOGenero() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        aba(main, R.id.navigation_filmes);
        String genero = lista(main, R.id.IDTodasasCategorias).get(0);
        View capa = ((RecyclerView) main.findViewById(R.id.IDTodasasCategorias)).getChildAt(0).findViewById(R.id.IDImagemCategoriaFilmes);
        long agora = SystemClock.uptimeMillis();
        // A long press: the down event, then 1 s of looper time so the long-press timeout elapses,
        // then an up event dated 1000 ms later at the same point.
        capa.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        capa.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press shows the genre's name as a toast, and the unchanged back stack shows the
        // genre did not open.
        assertEquals(genero, ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void gradeDeGenerosPaginaSemPularNemRepetir() throws Exception {
        semearSessentaFilmes();
        MainActivity main = entrar("ana", "ana123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_filmes);
        // The films grid has 3 fixed tiles ahead of the genres. The expected total is the number
        // of distinct genres in the seeded films.
        paginarAGrade(main, 3, contar("SELECT DISTINCT Genero FROM filmes"));
    }

    @Test
    public void recentesPaginaAteOUltimoFilme() throws Exception {
        semearSessentaFilmes();
        MainActivity main = entrar("ana", "ana123");
        aba(main, R.id.navigation_filmes);
        lista(main, R.id.IDTodasasCategorias);
        RecyclerView grade = (RecyclerView) main.findViewById(R.id.IDTodasasCategorias);
        // Child 2 is the third of the fixed tiles counted in the paging test. Its list starts with
        // a page of 30 and must reach every film after paging.
        grade.getChildAt(2).findViewById(R.id.IDImagemCategoriaFilmes).performClick();
        assertEquals(30, lista(main, R.id.IDExibeCategoriaFilmes).size());
        for (int pagina = 0; pagina < 3; pagina++) {
            textos((RecyclerView) main.findViewById(R.id.IDExibeCategoriaFilmes));
            ((RecyclerView) main.findViewById(R.id.IDExibeCategoriaFilmes)).scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        List<String> filmes = lista(main, R.id.IDExibeCategoriaFilmes);
        // The number of distinct titles must equal the film rows, so every film appears after
        // paging.
        assertEquals(contar("SELECT id FROM filmes"), new HashSet<>(filmes).size());
    }

    @Test
    public void gradeDeGenerosDeShowsPaginaSemRepetir() throws Exception {
        // sessenta fills this template with a running number through %1$d, giving each show its
        // own genre and id, enough genres to need paging.
        semear("show", sessenta("{\"NomeShow\": \"Show %1$d\", \"Genero\": \"Show: Gênero %1$d\", \"imagem\": \"/imagens/s.png\", "
                + "\"tempo\": \"01:00:00\", \"id_xtream\": \"8%1$d\"},"));
        MainActivity main = entrar("ana", "ana123");
        aba(main, R.id.Sub_navigation_show);
        // The shows grid has a single fixed tile ahead of its genres.
        paginarAGrade(main, 1, contar("SELECT DISTINCT Genero FROM `show`"));
    }

    @Test
    public void seletorDeTemporadaDeSeriesEKidsListaOsEpisodiosDaEscolhida() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        aba(main, R.id.navigation_series);
        assertEquals(Arrays.asList("Cidade Alta", "Mar Aberto"), lista(main, R.id.IDTodasasSeries).subList(0, 2));
        ((RecyclerView) main.findViewById(R.id.IDTodasasSeries)).getChildAt(1).findViewById(R.id.IDImagemCategoriaFilmes).performClick();
        segundaTemporada(main, Arrays.asList("Mar Aberto S02E01", "Mar Aberto S02E02"));
        abrirPrimeiro(main, R.id.Sub_navigation_kids, R.id.IDTodasasSeries);
        segundaTemporada(main, Arrays.asList("Turma do Bosque S02E01"));
    }

    @Test
    public void episodioSemTemporadaSozinhoNoGeneroAbreSuaPaginaEmSeriesEKids() throws Exception {
        // The series and kids genre each hold a single episode whose name has no season marker,
        // with no other episodes.
        noGenero("Especial de Natal", "Natal na Floresta");
    }

    @Test
    public void episodioDeNomeDeUmaPalavraAbreSuaPaginaEmSeriesEKids() throws Exception {
        noGenero("Natal", "Natal");
    }

    @Test
    public void episodioDeNomeComSSemEOfereceOOutroDoGeneroEmSeriesEKids() throws Exception {
        // Two episodes in the genre, so the opened one's page must offer the other in its related
        // row.
        noGenero("Natal Story", "Natal Story", "Vela");
    }

    @Test
    public void episodioDeGeneroVazioMostraAInfoDoPainelSemGuardarEmSeriesEKids() throws Exception {
        // Info keyed by the empty genre name, served for both series and kids.
        String info = "\"\": {\"direcao\": \"Ana Lima\", \"titulo_original\": \"Loose\", \"Nacionalidade\": \"Brasil\", "
                + "\"Emissora\": \"TV Avulsa\", \"Sinopse\": \"Sem gênero.\", \"anolancamento\": \"2020\", \"trailer\": \"\"},";
        // semear takes table-and-content pairs. Here each tab gets one episode with an empty
        // genre.
        semear("series", episodios("NomeSerie", "", 49, "Avulsa"), "kids", episodios("NomeKids", "", 59, "Avulso"),
                "info_serie", info, "info_kids", info);
        MainActivity main = entrar("ana", "ana123");
        aba(main, R.id.navigation_series);
        abrirOPrimeiro(main, 0, "Avulsa");
        esperar(() -> ((TextView) main.findViewById(R.id.SerieEmissora)).getText().toString().endsWith("TV Avulsa"));
        aba(main, R.id.Sub_navigation_kids);
        abrirOPrimeiro(main, 0, "Avulso");
        esperar(() -> ((TextView) main.findViewById(R.id.SerieEmissora)).getText().toString().endsWith("TV Avulsa"));
        // Both pages showed the panel's info, but neither local info table may gain a row keyed by
        // the empty string.
        assertEquals(0, contar("SELECT id FROM serie_info WHERE serie = ''") + contar("SELECT id FROM kids_info WHERE kids = ''"));
    }

    /**
     * Seeds a series genre and a kids genre, each with the given episode and then the others,
     * opens that episode in both, and finds the others in its related row.
     */
    private static void noGenero(String serie, String kids, String... outros) throws Exception {
        // The series genre and the kids genre use different id bases (49 and 59), so their
        // episodes never share an id.
        semear("series", episodios("NomeSerie", "Serie: Especial", 49, serie, outros),
                "kids", episodios("NomeKids", "Kids: Natal", 59, kids, outros));
        MainActivity main = entrar("ana", "ana123");
        aba(main, R.id.navigation_series);
        // The seeded genre is at card 1 in the series tab but at card 0 in the kids tab.
        abrirOPrimeiro(main, 1, serie, outros);
        aba(main, R.id.Sub_navigation_kids);
        abrirOPrimeiro(main, 0, kids, outros);
    }

    /**
     * Builds the JSON items for one genre, starting with primeiro and followed by outros, each
     * ending in a comma. The id is the base followed by 9 - i: with base 49, the first episode
     * gets 499 and the next one 498.
     */
    private static String episodios(String campo, String genero, int id, String primeiro, String... outros) {
        String itens = "";
        for (int i = 0; i <= outros.length; i++) {
            itens += "{\"" + campo + "\": \"" + (i == 0 ? primeiro : outros[i - 1]) + "\", \"Genero\": \"" + genero
                    + "\", \"tempo\": \"00:30:00\", \"id_xtream\": \"" + id + (9 - i) + "\"},";
        }
        return itens;
    }

    private static void abrirOPrimeiro(MainActivity main, int card, String episodio, String... outros) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        lista(main, R.id.IDTodasasSeries);
        ((RecyclerView) main.findViewById(R.id.IDTodasasSeries)).getChildAt(card).findViewById(R.id.IDImagemCategoriaFilmes).performClick();
        List<String> todos = new ArrayList<>(Arrays.asList(outros));
        todos.add(0, episodio);
        // The genre list must show the opened episode first, followed by the others in seeding
        // order.
        assertEquals(todos, lista(main, R.id.IDExibeCategoriaFilmes));
        RecyclerView episodios = (RecyclerView) main.findViewById(R.id.IDExibeCategoriaFilmes);
        ((ViewGroup) ((ViewGroup) episodios.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> main.findViewById(R.id.IDImagemTopoSerieAssistir) != null);
        // The related row holds exactly the other episodes of the genre, without the one opened,
        // and is empty when there are none.
        assertEquals(Arrays.asList(outros), textos((RecyclerView) main.findViewById(R.id.IDSeriesRelacionados)));
    }

    private static void segundaTemporada(MainActivity main, List<String> episodios) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> main.findViewById(R.id.SpinnerSerieTemporada) != null);
        Spinner temporadas = (Spinner) main.findViewById(R.id.SpinnerSerieTemporada);
        // The season spinner must offer exactly two seasons. Selecting index 1 loads the second
        // season, which shows in the S02 prefix of the first title.
        assertEquals(2, temporadas.getCount());
        temporadas.setSelection(1);
        esperar(() -> lista(main, R.id.IDExibeCategoriaFilmes).get(0).contains("S02"));
        assertEquals(episodios, lista(main, R.id.IDExibeCategoriaFilmes));
    }

    /** Scrolls a genre grid of pages of 30 to its end: each genre once, after the fixed tiles. */
    private static void paginarAGrade(MainActivity main, int fixos, int total) throws Exception {
        assertEquals(fixos + 30, lista(main, R.id.IDTodasasCategorias).size());
        for (int pagina = 0; pagina < 3; pagina++) {
            rolarAteOFim((NestedScrollView) main.findViewById(R.id.nestedScrollViewFilmes));
        }
        List<String> grade = lista(main, R.id.IDTodasasCategorias);
        assertEquals(fixos + total, grade.size());
        assertEquals(grade.size(), new HashSet<>(grade).size());
    }
}
