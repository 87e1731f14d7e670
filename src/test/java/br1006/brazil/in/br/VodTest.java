/*
 * Plays films, episodes and shows in PlayerVod against the panel, and checks what playback leaves
 * behind. That covers the watched marks sent to the panel and kept in assistidos_vod, the position
 * saved in tempo_assistido and resumed on reopening, and the continue-watching row with its
 * progress bar. It also covers the error and disconnect request for an account the panel refuses,
 * and the next item offered near the end. Playback is seen through the activity's private libvlc
 * MediaPlayer, read by reflection. Minutes of playback pass in a test by advancing the main
 * looper's clock.
 */
package br1006.brazil.in.br;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.Arrays;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a film from its page in PlayerVod, on the panel's streams. */
public class VodTest extends AppTeste {

    /** Opens the first highlighted film's page from the films tab and taps one of its controls. */
    static void clicarNoDestaque(MainActivity main, int controle) throws Exception {
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_filmes, R.id.IDNovidadeFilmes);
        esperar(() -> main.findViewById(controle) != null);
        // The control id chooses what the tap does on the film page: play, trailer or favourite.
        main.findViewById(controle).performClick();
    }

    static PlayerVod tocarDestaque(MainActivity main) throws Exception {
        clicarNoDestaque(main, R.id.IDImagemTopoFilmeAssistir);
        return abrir(main, PlayerVod.class);
    }

    /** Plays an item in PlayerVod as its page does, and lets the clock run to 25 s before its end. */
    private static PlayerVod tocarAteOFim(MainActivity main, String id, String tipo, int minutos) throws Exception {
        // Builds PlayerVod with the same two extras, IdVod and TipoAssistir, that a page's play
        // button sets, without going through the page.
        PlayerVod player = Robolectric.buildActivity(PlayerVod.class,
                new Intent(main, PlayerVod.class).putExtra("IdVod", id).putExtra("TipoAssistir", tipo)).setup().get();
        esperar(() -> tocando(player));
        // Stops 25 s short of the item's length: 30 minutes gives 1775 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(minutos * 60 - 25));
        return player;
    }

    private static boolean tocando(PlayerVod player) {
        // Reads the private mMediaPlayer field by name, so renaming that field in PlayerVod breaks
        // every test that waits on playback.
        return ((MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer")).isPlaying();
    }

    @Test
    public void filmeTocaEMarcaAssistidoEGuardaEVoltaAPosicao() throws Exception {
        PlayerVod player = tocarDestaque(entrar("ana", "ana123"));
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=305, tipo=F}"));
        assertEquals(1, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '305' AND tipo = 'F'"));
        // 12 s of looper time let the position be saved; the query wants at least 5 s stored for
        // the film.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        esperar(() -> contar("SELECT id FROM tempo_assistido WHERE id_xtream = '305' AND CAST(segundos AS INTEGER) >= 5") == 1);
        player.finish();

        // Reopening with the same intent must resume from the saved position, so the player's time
        // is at least 5000 ms.
        PlayerVod outra = Robolectric.buildActivity(PlayerVod.class, player.getIntent()).setup().get();
        MediaPlayer midia = ReflectionHelpers.getField(outra, "mMediaPlayer");
        esperar(() -> tocando(outra));
        assertTrue(String.valueOf(midia.getTime()), midia.getTime() >= 5000);
        outra.finish();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_filmes, R.id.IDNovidadeFilmes);
        // The film is 100 minutes long, so the bar's maximum is 6000 s.
        assertBarra(main, 100 * 60);
    }

    /** The open page's progress bar: the item's length ("HH:MM:SS") as maximum, the saved seconds as progress. */
    private static void assertBarra(MainActivity main, int maximo) throws Exception {
        esperar(() -> main.findViewById(R.id.VodProgresso) != null);
        ProgressBar barra = (ProgressBar) main.findViewById(R.id.VodProgresso);
        assertEquals(maximo, barra.getMax());
        // Progress is in seconds, so the at-least-5 check matches the at-least-5 s saved by
        // playback.
        assertTrue(String.valueOf(barra.getProgress()), barra.getProgress() >= 5);
    }

    @Test
    public void episodiosVistosEmParteVoltamAoContinueEReabremComABarra() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        int[] abas = {R.id.navigation_series, R.id.Sub_navigation_kids};
        for (int aba : abas) {
            // Plays the first episode of the series tab, then of the kids tab, with 12 s of looper
            // time each, so that both get a saved position.
            NavegacaoTest.abrirPrimeiro(main, aba, R.id.IDTodasasSeries);
            CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
            esperar(() -> main.findViewById(R.id.IDImagemTopoSerieAssistir) != null);
            main.findViewById(R.id.IDImagemTopoSerieAssistir).performClick();
            PlayerVod player = abrir(main, PlayerVod.class);
            esperar(() -> tocando(player));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            player.finish();
        }
        // 405 and 501 are the first episodes played above, one series and one kids.
        esperar(() -> contar("SELECT id FROM tempo_assistido WHERE id_xtream IN ('405', '501') AND CAST(segundos AS INTEGER) >= 5") == 2);
        String[] episodios = {"Cidade Alta S01E01", "Turma do Bosque S01E01"};
        for (int i = 0; i < abas.length; i++) {
            MainActivity outra = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(episodios[i], NavegacaoTest.continuar(outra, abas[i], R.id.LinearLayoutContinueAssistindo).get(0));
            NavegacaoTest.abrirPrimeiro(outra, abas[i], R.id.IDTodasasSeries);
            CanaisTest.clicarPrimeiro(outra, R.id.IDExibeCategoriaFilmes);
            // Episodes are 45 minutes long, so each bar's maximum is 2700 s.
            assertBarra(outra, 45 * 60);
        }
    }

    @Test
    public void contaVencidaMostraOErroEDerrubaAConexao() throws Exception {
        PlayerVod player = tocarDestaque(entrar("carla", "carla123"));
        esperar(() -> player.findViewById(R.id.RelativeLayoutMensagem).getVisibility() == View.VISIBLE);
        // The player shows the OuEaTRPFtn message, then asks the panel to drop the account's
        // connection, which the panel marks on the account record.
        assertEquals(player.getString(R.string.OuEaTRPFtn), ((TextView) player.findViewById(R.id.TextViewIDMensagem)).getText().toString());
        esperar(() -> Painel.pedidos.toString().contains("APP_DerrubarConexao.php {UsuarioOnline=carla}"));
        assertTrue(Painel.contas.get("carla").containsKey("conexoes_derrubadas"));
    }

    @Test
    public void assistidoGanhaOSeloEOContinueAssistindoORemoveAquiENoPainel() throws Exception {
        tocarDestaque(entrar("ana", "ana123"));
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=305, tipo=F}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("O Último Trem", NavegacaoTest.continuar(main, R.id.navigation_filmes, R.id.LinearLayoutContinueAssistindo).get(0));
        RecyclerView destaques = (RecyclerView) main.findViewById(R.id.IDNovidadeFilmes);
        // Only the played film, the first highlighted one, gets the watched badge; the next
        // highlight stays without it.
        assertEquals(View.VISIBLE, destaques.getChildAt(0).findViewById(R.id.IDAssistido).getVisibility());
        assertEquals(View.GONE, destaques.getChildAt(1).findViewById(R.id.IDAssistido).getVisibility());
        RecyclerView continuar = (RecyclerView) main.findViewById(R.id.RecyclerViewContinueAssistindo);
        ((ViewGroup) ((ViewGroup) continuar.getChildAt(0)).getChildAt(0)).getChildAt(0).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.DeletarAssistidos));
        esperar(() -> Painel.pedidos.toString().contains("APP_DeletarAssistidos.php {usuario=ana, vod=305}"));
        assertEquals(0, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '305'"));
        // The removal must reach both stores: the local assistidos_vod row and the panel account's
        // watched list.
        assertTrue(Painel.contas.get("ana").get("assistidos_vod").toString().equals("[]"));
    }

    @Test
    public void showDoGeneroTocaComoShow() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        NavegacaoTest.abrirPrimeiro(main, R.id.Sub_navigation_show, R.id.IDTodasasCategorias);
        assertEquals(Arrays.asList("Noite Sertaneja", "Rock na Praia", "Festival de Rock"), NavegacaoTest.lista(main, R.id.IDExibeCategoriaFilmes));
        RecyclerView shows = (RecyclerView) main.findViewById(R.id.IDExibeCategoriaFilmes);
        ((ViewGroup) ((ViewGroup) shows.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        esperar(() -> main.findViewById(R.id.IDImagemTopoCanaisAssistir) != null);
        assertEquals("Noite Sertaneja", ((TextView) main.findViewById(R.id.IDNomeDoCanal)).getText().toString());
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        abrir(main, PlayerVod.class);
        // Shows are reported with tipo=W.
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=603, tipo=W}"));
        assertEquals(1, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '603' AND tipo = 'W'"));
    }

    @Test
    public void proximoEpisodioApareceNoFimEAbreSozinho() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Turns on the setting that plays the next episode.
        ContaTest.configurar(main, "passamentoSerie", true);
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_series, R.id.IDTodasasSeries);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaFilmes);
        esperar(() -> main.findViewById(R.id.IDImagemTopoSerieAssistir) != null);
        main.findViewById(R.id.IDImagemTopoSerieAssistir).performClick();
        PlayerVod player = abrir(main, PlayerVod.class);
        esperar(() -> Painel.pedidos.toString().contains("vod=405, tipo=S}"));
        // 2675 s leaves 25 s of the 45-minute episode, when the next episode's title and length
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45 * 60 - 25));
        esperar(() -> player.findViewById(R.id.InfoSerie) != null);
        assertEquals("Cidade Alta S01E02\n Duração: 00:50:00", ((TextView) player.findViewById(R.id.InfoSerie)).getText().toString());
        // 16 more seconds (2691 s, still before 2700 s) are enough for the player to start the
        // next episode, 406, as a series.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Intent proximo = shadowOf(player).getNextStartedActivity();
        assertEquals("406", proximo.getStringExtra("IdVod"));
        assertEquals("S", proximo.getStringExtra("TipoAssistir"));
    }

    @Test
    public void paginaDoFilmeSegueUsavelDepoisDoPlay() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Plays and closes the player. The film page behind it must still respond, so tapping
        // favourite stores the film.
        tocarDestaque(main).finish();
        main.findViewById(R.id.FilmeAssistirOpcoesFavoritar).performClick();
        assertEquals(1, contar("SELECT id FROM favoritos WHERE id_xtream = '305'"));
    }

    @Test
    public void filmeRecomecadoNoFimNaoParaOsTimersDoProximo() throws Exception {
        PlayerVod fim = tocarDestaque(entrar("ana", "ana123"));
        esperar(() -> tocando(fim));
        // 5995 s is 5 s before the end of the 100-minute film, so the saved position is above
        // 5990.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100 * 60 - 5));
        esperar(() -> contar("SELECT id FROM tempo_assistido WHERE id_xtream = '305' AND CAST(segundos AS INTEGER) > 5990") == 1);
        fim.finish();
        PlayerVod denovo = Robolectric.buildActivity(PlayerVod.class, fim.getIntent()).setup().get();
        // Reopened that close to the end, the player sets its ReiniciarVOD flag instead of
        // resuming.
        esperar(() -> ReflectionHelpers.getField(denovo, "ReiniciarVOD"));
        denovo.finish();

        // A different film started after the restart case must still save its position within 12
        // s. That shows the previous player's shutdown did not stop this player's timers.
        Intent outro = new Intent(fim.getIntent()).putExtra("IdVod", "301");
        Robolectric.buildActivity(PlayerVod.class, outro).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        esperar(() -> contar("SELECT id FROM tempo_assistido WHERE id_xtream = '301'") == 1);
    }

    @Test
    public void episodioSemTemporadaSozinhoNoGeneroNaoTemProximo() throws Exception {
        // A lone episode with no season marker and nothing else in its genre.
        semear("series", "{\"NomeSerie\": \"Especial de Natal\", \"Genero\": \"Serie: Especial\", \"tempo\": \"00:30:00\", \"id_xtream\": \"499\"},");
        MainActivity main = entrar("ana", "ana123");
        ContaTest.configurar(main, "passamentoSerie", true);
        shadowOf(main.getApplication()).clearNextStartedActivities();
        PlayerVod player = tocarAteOFim(main, "499", "S", 30);
        // Real time for the player's background work, then an idle so its callbacks run. No next
        // episode may be shown or started.
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) player.findViewById(R.id.InfoSerie)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(null, shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void proximoShowDoMesmoGeneroApareceNoFim() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        ContaTest.configurar(main, "passamentoshow", true);
        // Show 601, 90 minutes long; the next show of the same genre must be offered near its end.
        PlayerVod player = tocarAteOFim(main, "601", "W", 90);
        esperar(() -> player.findViewById(R.id.InfoSerie) != null
                && ((TextView) player.findViewById(R.id.InfoSerie)).getText().toString().startsWith("Rock na Praia\n"));
    }

    @Test
    public void continueAssistindoPoeOUltimoPrimeiroETocaDali() throws Exception {
        PlayerVod primeiro = tocarDestaque(entrar("ana", "ana123"));
        esperar(() -> Painel.pedidos.toString().contains("vod=305, tipo=F}"));
        // More than a second of real time passes between the two plays, so the second is later
        // than the first by wall clock as well as by order.
        Thread.sleep(1100);
        Robolectric.buildActivity(PlayerVod.class, new Intent(primeiro.getIntent()).putExtra("IdVod", "301")).setup();
        esperar(() -> Painel.pedidos.toString().contains("vod=301, tipo=F}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Alvo Final", "O Último Trem"), NavegacaoTest.continuar(main, R.id.navigation_filmes, R.id.LinearLayoutContinueAssistindo));
        // Clears earlier started intents, so the next one read is the one started by the click on
        // the continue card.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        CanaisTest.clicarPrimeiro(main, R.id.RecyclerViewContinueAssistindo);
        // The first continue card is the most recent film, 301, and it plays from there.
        assertEquals("301", shadowOf(main).getNextStartedActivity().getStringExtra("IdVod"));
    }
}
