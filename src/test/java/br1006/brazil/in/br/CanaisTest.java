/*
 * Exercises live TV and radio from the main screen against data served by the test panel. It
 * covers playing a channel or radio and its record in continue watching, hiding of the Adultos
 * category for a parentally controlled login, EPG details and day selection, the player's channel
 * list and aspect modes, a refused channel, and paging of long lists. Each test logs in through
 * the real login screens first, because the screens read the data that login stores.
 */
package br1006.brazil.in.br;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV and radio from the main screen, on the panel's data. */
public class CanaisTest extends AppTeste {

    /**
     * Clicks the innermost view, three levels down, of the first row, after NavegacaoTest.lista
     * has the list shown.
     */
    static void clicarPrimeiro(MainActivity main, int id) throws Exception {
        NavegacaoTest.lista(main, id);
        RecyclerView rv = (RecyclerView) main.findViewById(id);
        ((ViewGroup) ((ViewGroup) rv.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void canalDaCategoriaTocaEFicaRegistrado() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Opens the first channel category, whose first channel is expected to be "Noite Adulta".
        clicarPrimeiro(main, R.id.IDTodasasCategoriasCanais);
        assertEquals("Noite Adulta", NavegacaoTest.lista(main, R.id.IDExibeCategoriaCanais).get(0));
        clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.IDImagemTopoCanaisAssistir) != null);
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        abrir(main, PlayerCanal.class);
        // Playback must send the watched update for channel 108 with type C, and the same row must
        // be stored locally.
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=108, tipo=C}"));
        assertEquals(1, contar("SELECT id FROM assistidos_vod WHERE id_xtream = '108' AND tipo = 'C'"));
        // A fresh main screen must read the record back from the database and list the channel
        // first under continue watching.
        MainActivity outra = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Noite Adulta", NavegacaoTest.continuar(outra, R.id.navigation_tv, R.id.LinearLayoutContinueAssistindo).get(0));
    }

    @Test
    public void controleDosPaisEscondeACategoriaAdultos() throws Exception {
        List<String> todas = NavegacaoTest.lista(entrar("ana", "ana123"), R.id.IDTodasasCategoriasCanais);
        assertTrue(todas.contains("Adultos"));
        // The second login is the one with parental control. Its list must be the first login's
        // list minus Adultos, so nothing else is hidden.
        List<String> filtradas = NavegacaoTest.lista(entrar("davi", "davi123"), R.id.IDTodasasCategoriasCanais);
        assertFalse(filtradas.contains("Adultos"));
        assertEquals(todas.size() - 1, filtradas.size());
    }

    @Test
    public void radioTocaEApareceNoContinueOuvindo() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_radio, R.id.IDTodasasCategoriasRadios);
        // The radio category screen reuses the channel category layout, hence the channel list id.
        clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.IDImagemTopoCanaisAssistir) != null);
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        abrir(main, PlayerStream.class);
        // Radios are recorded with type R and listed under continue listening.
        esperar(() -> Painel.pedidos.toString().contains("APP_AtualizarAssistido.php {UsuarioOnline=ana, vod=203, tipo=R}"));
        assertEquals("CBN Local", NavegacaoTest.continuar(main, R.id.navigation_radio, R.id.LinearLayoutContinueOuvindoRadio).get(0));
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
        // The title ends with the channel name and one of the four six-hour slots of the seeded
        // guide.
        assertTrue(titulo, titulo.matches("(?s).* - Noite Adulta\\n(00:00 - 06:00|06:00 - 12:00|12:00 - 18:00|18:00 - 23:59)"));
        assertTrue(((TextView) info.findViewById(R.id.IDCanalEPGExibir)).getText().toString().contains("canal108.br"));
    }

    @Test
    public void diaEscolhidoListaSoOsProgramasDaqueleDia() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        clicarPrimeiro(main, R.id.IDTodasasCategoriasCanais);
        clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.SpinnerCanaisEPG) != null);
        Spinner dias = (Spinner) main.findViewById(R.id.SpinnerCanaisEPG);
        // Two days are offered, today and tomorrow.
        assertEquals(2, dias.getCount());
        dias.setSelection(1);
        // Choosing tomorrow lists its four programs, each time shown above its title.
        assertEquals(Arrays.asList("00:00", "Madrugada - Noite Adulta", "06:00", "Manhã - Noite Adulta", "12:00", "Tarde - Noite Adulta",
                "18:00", "Noite - Noite Adulta"), NavegacaoTest.lista(main, R.id.IDExibeSelecaoEPG));
        RecyclerView lista = (RecyclerView) main.findViewById(R.id.IDExibeSelecaoEPG);
        lista.getChildAt(0).findViewById(R.id.IDTituloEPG).performClick();
        String id = shadowOf(main).getNextStartedActivity().getStringExtra("idEPG");
        // Tomorrow's midnight in the São Paulo zone, in epoch seconds, must be the start of the
        // program that was clicked.
        long amanha = LocalDate.now(ZoneId.of("America/Sao_Paulo")).plusDays(1).atStartOfDay(ZoneId.of("America/Sao_Paulo")).toEpochSecond();
        assertEquals(1, contar("SELECT id FROM epg_data WHERE id = ? AND DataInicial = ?", id, String.valueOf(amanha)));
    }

    @Test
    public void listaDoPlayerPassaAsCategoriasSemAdultosETrocaDeCanal() throws Exception {
        entrar("davi", "davi123");
        Intent canal = new Intent(RuntimeEnvironment.getApplication(), PlayerCanal.class).putExtra("idCanal", "104").putExtra("TipoAssistir", "C");
        PlayerCanal player = Robolectric.buildActivity(PlayerCanal.class, canal).setup().get();
        // Tapping the video shows the channel list overlay.
        player.findViewById(R.id.ConstraintLayoutPlayer).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.LinearLayoutListaCanais).getVisibility());
        List<String> linhas = AppTeste.textos((RecyclerView) player.findViewById(R.id.IDListaCanais));
        // Rows alternate channel name and current program, so row 1 is the program of "Jornal
        // 24h".
        assertEquals(Arrays.asList("Jornal 24h", "Notícias Brasil"), Arrays.asList(linhas.get(0), linhas.get(2)));
        assertTrue(linhas.get(1), linhas.get(1).endsWith(" - Jornal 24h"));
        List<String> categorias = new ArrayList<>();
        // Steps right through the categories until the first one comes back, collecting each
        // category once.
        do {
            categorias.add(((TextView) player.findViewById(R.id.NomeCategoria)).getText().toString());
            player.findViewById(R.id.ImageRight).performClick();
        } while (!categorias.get(0).equals(((TextView) player.findViewById(R.id.NomeCategoria)).getText().toString()));
        // Only three categories are cycled for this login, with Adultos left out.
        assertEquals(Arrays.asList("Notícias", "Variedades", "Esportes"), categorias);
        RecyclerView lista = (RecyclerView) player.findViewById(R.id.IDListaCanais);
        AppTeste.textos(lista);
        lista.getChildAt(1).findViewById(R.id.CardListaCanais).performClick();
        Intent proximo = shadowOf(player).getNextStartedActivity();
        // Clicking the second channel starts the player again on channel 105.
        assertEquals("105", proximo.getStringExtra("idCanal"));
    }

    @Test
    public void aspectoPassaPelosSeisModosEVolta() throws Exception {
        entrar("ana", "ana123");
        Intent canal = new Intent(RuntimeEnvironment.getApplication(), PlayerCanal.class).putExtra("idCanal", "101").putExtra("TipoAssistir", "C");
        PlayerCanal player = Robolectric.buildActivity(PlayerCanal.class, canal).setup().get();
        // Reports a 1280x720 video so each aspect mode has a size to fit.
        player.onNewVideoLayout(null, 1280, 720, 1280, 720, 1, 1);
        List<String> tamanhos = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            ViewGroup.LayoutParams quadro = player.findViewById(R.id.video_surface).getLayoutParams();
            tamanhos.add(quadro.width + "x" + quadro.height);
            player.findViewById(R.id.vlc_button_aspect).performClick();
        }
        // Six presses cycle the six modes, and the seventh size equals the first, so the cycle
        // wraps around.
        assertEquals(Arrays.asList("320x180", "836x470", "320x470", "320x180", "320x240", "1280x720", "320x180"), tamanhos);
        // Pressing the aspect button must not open the channel list.
        assertEquals(View.GONE, player.findViewById(R.id.LinearLayoutListaCanais).getVisibility());
    }

    @Test
    public void canalRecusadoMostraOErroEDerrubaAConexao() throws Exception {
        entrar("carla", "carla123");
        Intent canal = new Intent(RuntimeEnvironment.getApplication(), PlayerCanal.class).putExtra("idCanal", "101").putExtra("TipoAssistir", "C");
        PlayerCanal player = Robolectric.buildActivity(PlayerCanal.class, canal).setup().get();
        // The third login's channel is refused, so the player shows its error message instead of
        // playing.
        esperar(() -> player.findViewById(R.id.RelativeLayoutMensagem).getVisibility() == View.VISIBLE);
        assertEquals(player.getString(R.string.OuEaTRPFtn), ((TextView) player.findViewById(R.id.TextViewIDMensagem)).getText().toString());
        esperar(() -> Painel.pedidos.toString().contains("APP_DerrubarConexao.php {UsuarioOnline=carla}"));
    }

    @Test
    public void categoriaPaginaAteOUltimoCanal() throws Exception {
        // Sixty channels "Canal 10".."Canal 69" are put in Adultos ahead of the seeded one, making
        // 61.
        semear("canal", sessenta("{\"id_xtream\": \"7%1$d\", \"imagem\": \"/imagens/c.png\", \"nome\": \"Canal %1$d\", "
                + "\"categoria\": \"Adultos\", \"epg\": \"c%1$d\"},"));
        MainActivity main = entrar("ana", "ana123");
        clicarPrimeiro(main, R.id.IDTodasasCategoriasCanais);
        // The first page holds 30 channels.
        assertEquals(30, NavegacaoTest.lista(main, R.id.IDExibeCategoriaCanais).size());
        // Each layout pass reaches the end of the grid. The idle period lets the next page load,
        // so two passes load pages 1 and 2.
        for (int pagina = 0; pagina < 2; pagina++) {
            textos((RecyclerView) main.findViewById(R.id.IDExibeCategoriaCanais));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // Distinct names are counted so the footer or repeats cannot inflate the total; all 61
        // must appear.
        assertEquals(61, new HashSet<>(NavegacaoTest.lista(main, R.id.IDExibeCategoriaCanais)).size());
    }

    @Test
    public void gradeDeRadiosPaginaAteOFim() throws Exception {
        // Sixty radios, each in its own category, raise the number of radio categories well past
        // one page.
        semear("radio", sessenta("{\"id_xtream\": \"6%1$d\", \"imagem\": \"/imagens/r.png\", \"nome\": \"Rádio %1$d\", "
                + "\"categoria\": \"Radio: Estilo %1$d\"},"));
        MainActivity main = entrar("ana", "ana123");
        NavegacaoTest.aba(main, R.id.Sub_navigation_radio);
        // The category grid of the radio tab shows a first page of 30.
        assertEquals(30, NavegacaoTest.lista(main, R.id.IDTodasasCategoriasRadios).size());
        for (int pagina = 0; pagina < 2; pagina++) {
            rolarAteOFim((NestedScrollView) main.findViewById(R.id.nestedScrollViewRadios));
        }
        int total = contar("SELECT DISTINCT categoria FROM radio");
        // Every distinct category must be shown exactly once: the distinct names and the adapter's
        // item count must both equal the database count, so no footer remains.
        assertEquals(total, new HashSet<>(NavegacaoTest.lista(main, R.id.IDTodasasCategoriasRadios)).size());
        assertEquals(total, ((RecyclerView) main.findViewById(R.id.IDTodasasCategoriasRadios)).getAdapter().getItemCount());
    }
}
