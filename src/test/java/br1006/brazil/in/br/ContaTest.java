/*
 * Robolectric tests that drive real screens of the app against the local Painel. They check what
 * the user sees and what reaches Painel's request log, accounts and mail box, and the database
 * rows counted through contar. Each test logs in with entrar and reaches a screen by firing an
 * options-menu item (menu) or by building an activity directly; settings are changed by calling a
 * preference's change listener (configurar). Painel updates are awaited with esperar, while local
 * UI work is flushed by idling the main looper. instalar fakes an installed package, so flows that
 * depend on another app can be run first without it and then with it.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;

import painel.Painel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, parental control, account, title requests, trials and start on boot. */
public class ContaTest extends AppTeste {

    /** Changes one setting in a freshly opened Configuracoes, as a tap on it does. */
    static void configurar(MainActivity main, String chave, Object valor) {
        // A fresh Configuracoes is opened on every call, so two calls in a row act on two separate
        // screens.
        Preference preferencia = menu(main, R.id.menu_configuracoes, Configuracoes.class).findPreference(chave);
        // Calling the listener directly runs the code behind the setting without going through the
        // preference's view.
        preferencia.getOnPreferenceChangeListener().onPreferenceChange(preferencia, valor);
    }

    static <T extends android.app.Activity> T menu(MainActivity main, int item, Class<T> tela) {
        // RoboMenuItem carries only the item id, which onOptionsItemSelected acts on; the activity
        // this starts is then fetched by abrir as the requested class.
        main.onOptionsItemSelected(new RoboMenuItem(item));
        return abrir(main, tela);
    }

    @Test
    public void contaVencidaMostraUsuarioVencido() throws Exception {
        // The information text must name carla, contain "Usuário vencido" and "Filmes", and end
        // with the app's version string.
        Informacoes info = menu(entrar("carla", "carla123"), R.id.menu_informacoes, Informacoes.class);
        String texto = ((TextView) info.findViewById(R.id.InfoClientes)).getText().toString();
        assertTrue(texto, texto.contains("carla") && texto.contains("Usuário vencido") && texto.contains("Filmes")
                && texto.endsWith(info.getString(R.string.Versao)));
    }

    @Test
    public void pedidoVazioERecusadoEPedidoEnviadoChegaAoPainel() throws Exception {
        SolicitarVOD pedido = menu(entrar("ana", "ana123"), R.id.menu_solicitar_vod, SolicitarVOD.class);
        // The first click is made with the text field empty; after idling, no APP_SolicitarVOD
        // request may appear in Painel.pedidos.
        pedido.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Painel.pedidos.toString().contains("APP_SolicitarVOD"));
        ((TextView) pedido.findViewById(R.id.IDTextoSolicitarVOD)).setText("Quero o filme Vento Sul");
        pedido.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        // The dialog title is read only once a dialog exists, so the poll never reads the title of
        // a null dialog.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && pedido.getString(R.string.Sucesso).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(Painel.contas.get("ana").get("solicitacoes").toString().contains("Vento Sul"));
    }

    @Test
    public void testeCriadoNoPainelPodeEntrar() throws Exception {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        // The trial form is opened, then submitted with only a name; this must not produce an
        // APP_CriarTeste request.
        login.findViewById(R.id.criarTesteBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.testeNome)).setText("Joana");
        login.findViewById(R.id.testeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Painel.pedidos.toString().contains("APP_CriarTeste"));
        ((EditText) login.findViewById(R.id.testeEmail)).setText("joana@exemplo.com");
        login.findViewById(R.id.testeBtn).performClick();
        // With the e-mail filled in, the test waits until Painel has mailed something.
        esperar(() -> !Painel.correio.isEmpty());
        // The password is everything after the last " senha " on the mail line, because the greedy
        // .* runs up to the final match.
        String senha = Painel.correio.get(0).replaceAll(".* senha ", "");
        entrar("joana@exemplo.com", senha);
        // Logging in with the mailed credentials must leave exactly one dados row for that e-mail,
        // with package '[Canais]'.
        assertEquals(1, contar("SELECT id FROM dados WHERE usuario = 'joana@exemplo.com' AND pacote = '[Canais]'"));
    }

    @Test
    public void senhaDosPaisCriadaVaiAoPainel() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // ControleCriarSenha is built directly once ana is logged in. With the confirmation 9998
        // not matching 9999, no row may store 9998.
        ControleCriarSenha criar = Robolectric.buildActivity(ControleCriarSenha.class).setup().get();
        ((EditText) criar.findViewById(R.id.NewSenha)).setText("9999");
        ((EditText) criar.findViewById(R.id.ConfirmarNewSenha)).setText("9998");
        criar.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        assertEquals(0, contar("SELECT id FROM dados WHERE senha_controle_pais = '9998'"));
        ((EditText) criar.findViewById(R.id.ConfirmarNewSenha)).setText("9999");
        criar.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> "9999".equals(Painel.contas.get("ana").get("senha_controle_pais")));
        assertEquals(1, contar("SELECT id FROM dados WHERE senha_controle_pais = '9999'"));
    }

    @Test
    public void inicioAutomaticoAbreATelaPrincipalSoQuandoLigado() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Start on boot is still off, so a boot broadcast must start no activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        configurar(main, "inicializacaoautomatica", true);
        esperar(() -> "1".equals(((java.util.Map<?, ?>) Painel.contas.get("ana").get("player")).get("inicializacao")));
        // Activities started earlier, such as Configuracoes, are cleared so the next check sees
        // only what the second boot broadcast starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outroPlayerEOferecidoNaLojaERecebeOEnderecoQuandoInstalado() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Default player "1" is saved to Painel first. Without the package installed, tapping the
        // featured movie must offer the store page for org.videolan.vlc.
        configurar(main, "definirPlayerPadrao", "1");
        esperar(() -> "1".equals(((java.util.Map<?, ?>) Painel.contas.get("ana").get("player")).get("player_padrao")));

        VodTest.clicarNoDestaque(main, R.id.IDImagemTopoFilmeAssistir);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=org.videolan.vlc", shadowOf(main).getNextStartedActivity().getDataString());

        // Once the package is installed, the same tap must send the stream URL straight to that
        // package. The URL is built from the Painel host, the user, the password and movie id 305.
        instalar(main, "org.videolan.vlc");
        VodTest.clicarNoDestaque(main, R.id.IDImagemTopoFilmeAssistir);
        Intent externo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.videolan.vlc", externo.getPackage());
        assertEquals("http://127.0.0.1:18080/movie/ana/ana123/305.mp4", externo.getDataString());
    }

    @Test
    public void espelhamentoEOferecidoNaLojaEEspelhaQuandoInstalado() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        // Mirroring "1" is set with modotv off. The cast options view must then be visible, and
        // without the package installed it must offer the store page of com.koushikdutta.cast.
        configurar(main, "modotv", false);
        configurar(main, "espelhamento", "1");
        esperar(() -> "1".equals(((java.util.Map<?, ?>) Painel.contas.get("ana").get("player")).get("espelhamento")));

        VodTest.clicarNoDestaque(main, R.id.FilmeAssistirRelativeOpcoesCast);
        assertEquals(View.VISIBLE, main.findViewById(R.id.FilmeAssistirRelativeOpcoesCast).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.koushikdutta.cast", shadowOf(main).getNextStartedActivity().getDataString());

        // After installing the package, tapping cast must hand it the same movie URL.
        instalar(main, "com.koushikdutta.cast");
        VodTest.clicarNoDestaque(main, R.id.FilmeAssistirRelativeOpcoesCast);
        Intent espelhar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.koushikdutta.cast", espelhar.getPackage());
        assertEquals("http://127.0.0.1:18080/movie/ana/ana123/305.mp4", espelhar.getDataString());
    }

    /**
     * Registers a minimal enabled package with the shadow package manager, so any lookup of that
     * package name finds it installed.
     */
    private static void instalar(MainActivity main, String pacote) {
        PackageInfo app = new PackageInfo();
        app.packageName = pacote;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pacote;
        app.applicationInfo.enabled = true;
        shadowOf(main.getPackageManager()).installPackage(app);
    }

    @Test
    public void controleDosPaisDesligaComASenhaTrocaASenhaELigaDeNovo() throws Exception {
        MainActivity main = entrar("davi", "davi123");
        ControlePais controle = menu(main, R.id.menu_controle_pais, ControlePais.class);
        SwitchPreference ligado = (SwitchPreference) controle.findPreference("habilitarcontrole");
        // Switching off opens ControlePaisDesativar. There, 1234 must be refused with
        // SenhaInvalida, and 4321 followed by confirmation must store status N.
        ligado.getOnPreferenceChangeListener().onPreferenceChange(ligado, false);
        ControlePaisDesativar desativar = abrir(controle, ControlePaisDesativar.class);
        ((EditText) desativar.findViewById(R.id.NewSenha)).setText("1234");
        desativar.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        assertEquals(desativar.getString(R.string.SenhaInvalida), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) desativar.findViewById(R.id.NewSenha)).setText("4321");
        desativar.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> "N".equals(Painel.contas.get("davi").get("status_controle_pais")));
        assertEquals(1, contar("SELECT id FROM dados WHERE status_controle_pais = 'N'"));

        Preference alterar = controle.findPreference("alterarsenhacontrole");
        // Changing the password asks for the current one: 0000 is refused with SenhaAtualInvalida,
        // and 4321 lets the new value 1111 be stored.
        alterar.getOnPreferenceClickListener().onPreferenceClick(alterar);
        ControleAlterarSenha troca = abrir(controle, ControleAlterarSenha.class);
        ((EditText) troca.findViewById(R.id.SenhaAtual)).setText("0000");
        ((EditText) troca.findViewById(R.id.NewSenha)).setText("1111");
        ((EditText) troca.findViewById(R.id.ConfirmarNewSenha)).setText("1111");
        troca.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        assertEquals(troca.getString(R.string.SenhaAtualInvalida), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) troca.findViewById(R.id.SenhaAtual)).setText("4321");
        troca.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> "1111".equals(Painel.contas.get("davi").get("senha_controle_pais")));

        // A fresh ControlePais is opened before switching back on. The single row must then hold
        // status S together with the new password 1111.
        controle = menu(main, R.id.menu_controle_pais, ControlePais.class);
        ligado = (SwitchPreference) controle.findPreference("habilitarcontrole");
        ligado.getOnPreferenceChangeListener().onPreferenceChange(ligado, true);
        esperar(() -> "S".equals(Painel.contas.get("davi").get("status_controle_pais")));
        assertEquals(1, contar("SELECT id FROM dados WHERE status_controle_pais = 'S' AND senha_controle_pais = '1111'"));
    }

    @Test
    public void ligarOControleSemSenhaERecusado() throws Exception {
        ControlePais controle = menu(entrar("ana", "ana123"), R.id.menu_controle_pais, ControlePais.class);
        SwitchPreference ligado = (SwitchPreference) controle.findPreference("habilitarcontrole");
        // Switching on here must show AtivarSenhaAlertaControle. After its positive button, the
        // switch stays off, no row gets status S, and no APP_AtualizarStatusControle request is
        // sent.
        ligado.getOnPreferenceChangeListener().onPreferenceChange(ligado, true);
        assertEquals(controle.getString(R.string.AtivarSenhaAlertaControle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ligado.isChecked());
        assertEquals(0, contar("SELECT id FROM dados WHERE status_controle_pais = 'S'"));
        assertFalse(Painel.pedidos.toString().contains("APP_AtualizarStatusControle"));
    }

    @Test
    public void cacheDaRedeEGuiaVaoAoPainelEAsTelasOsLeem() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        configurar(main, "definirCache", "3");
        configurar(main, "EPGAtivo", false);
        // Both values are awaited in Painel (cache "3" in the player map, EPG "0" on the account)
        // before any screen reads them.
        esperar(() -> "3".equals(((java.util.Map<?, ?>) Painel.contas.get("ana").get("player")).get("network_caching"))
                && "0".equals(Painel.contas.get("ana").get("epg_ativo")));

        NavegacaoTest.abrirPrimeiro(main, R.id.navigation_tv, R.id.IDTodasasCategoriasCanais);
        CanaisTest.clicarPrimeiro(main, R.id.IDExibeCategoriaCanais);
        esperar(() -> main.findViewById(R.id.RelativeLayoutSpinnerCanais) != null);
        // With the guide off, the channel screen's spinner row must be GONE.
        assertEquals(View.GONE, main.findViewById(R.id.RelativeLayoutSpinnerCanais).getVisibility());
        main.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        PlayerCanal player = abrir(main, PlayerCanal.class);
        // mLibVLC is read by reflection and asked for its network-caching option; the cache choice
        // "3" must come out as 4000.
        LibVLC vlc = ReflectionHelpers.getField(player, "mLibVLC");
        assertEquals(4000, (int) ReflectionHelpers.callInstanceMethod(vlc, "intOption",
                ReflectionHelpers.ClassParameter.from(String.class, "network-caching"), ReflectionHelpers.ClassParameter.from(int.class, 0)));
    }

    @Test
    public void decodificacaoPorHardwareVaiAoPainelEAoFilme() throws Exception {
        MainActivity main = entrar("ana", "ana123");
        configurar(main, "aceleracao_hard", "1");
        esperar(() -> "1".equals(((java.util.Map<?, ?>) Painel.contas.get("ana").get("player")).get("hw")));

        PlayerVod player = VodTest.tocarDestaque(main);
        // The media held by the player's media player is read by reflection. Hardware decoding
        // must be on, and its options must include :no-mediacodec-dr.
        Object midia = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mMediaPlayer"), "media");
        assertTrue(ReflectionHelpers.<Boolean>getField(midia, "hwDecoderEnabled"));
        assertTrue(ReflectionHelpers.getField(midia, "options").toString().contains(":no-mediacodec-dr"));
    }

    @Test
    public void codigoDoPainelOuPainelForaDoArMostraAMensagemNoTeste() throws Exception {
        MainLogin login = Robolectric.buildActivity(MainLogin.class).setup().get();
        login.findViewById(R.id.criarTesteBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.testeNome)).setText("Joana");
        ((EditText) login.findViewById(R.id.testeEmail)).setText("joana-sem-arroba");
        // An e-mail without '@' must show Erro2 in the error toast, and nothing may be mailed.
        login.findViewById(R.id.testeBtn).performClick();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.Erro2), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString());
        assertTrue(Painel.correio.isEmpty());
        ((HttpServer) ReflectionHelpers.getStaticField(Painel.class, "servidor")).stop(0);
        ReflectionHelpers.setStaticField(Painel.class, "servidor", null);
        ((EditText) login.findViewById(R.id.testeEmail)).setText("joana@exemplo.com");
        login.findViewById(R.id.testeBtn).performClick();
        esperar(() -> login.getString(R.string.OcorreuUmErroTenteMaistarde).equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error)).getText().toString()));
    }
}
