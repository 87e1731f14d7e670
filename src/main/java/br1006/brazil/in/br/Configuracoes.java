/*
 * Shows a settings screen for playback, startup and guide options and keeps each choice in two
 * places: the local SQLite database and a remote account on the server. onCreate reads the
 * `player` row with id 1 and the `dados` table once, uses those values to set up each list and
 * switch, and then attaches listeners. Each listener writes its one column locally, then starts a
 * SalvarConfiguracoes task with that value. The task finds a reachable server domain through
 * RetornarDominio and posts the change, retrying if it fails. The open `conexao`, the
 * `resultadoPlayer` cursor and the URL_0..URL_2 flags are shared by all listeners and tasks of one
 * activity instance.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import br1006.brazil.in.br.app.AppCompatPreferenceActivity;
import br1006.brazil.in.br.database.DadosOpenHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Preference activity; its fields live as long as this instance, so the cursor and connection
 * opened in onCreate stay open until onDestroy.
 */
public class Configuracoes extends AppCompatPreferenceActivity {

    /**
     * Writable database opened by criarConexao; every query, update and insert here goes through
     * it, and it stays null if opening fails.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;
    /**
     * Result of the `player` query, kept open as a field because every listener checks its row
     * count later to choose between update and insert; closed in onDestroy.
     */
    private Cursor resultadoPlayer;

    //VARIAVEIS COM AS PREFERENCIAS SALVAS
    private int padraoHW = 0;
    /**
     * Stored value for the stream list; it stays -1 when the `player` row is missing, which the
     * mapping further down turns into list position 1.
     */
    private int padraoHW_stream = -1;
    /**
     * List positions computed from padraoHW and padraoHW_stream, not the stored values themselves.
     */
    private int SetarPadrao = 0;
    private int SetarPadrao_2 = 2;
    private int passamentoAutomatico = 0;
    private int passamento_show = 0;
    /**
     * Defaults to 1, so with no `player` row the TV-mode switch starts checked, while the other
     * switches start unchecked because their defaults are 0.
     */
    private int android_tv = 1;
    private int espelhamento = 0;
    private int inicializacao = 0;
    private int epg_ativo = 0;

    private int player_padrao = 0;
    private int network_caching = 0;

    /**
     * Flags for the cached server domain: RetornarDominio sets one of them to 1 once that domain
     * answers or is chosen as the fallback, and later calls return it without probing. They are
     * checked in order 0, 1, 2.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.configuracoes);
        // Must run before any query below, since every following step uses `conexao`.
        criarConexao();
        

        // Turns on the up arrow; onOptionsItemSelected treats its tap as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //VERIFICA SE O PLAYER_PADRAO JÁ FOI SELECIONADO
        //VERIFICA SE A HW JÁ FOI SELECIONADO
        //VERIFICA SE É SERIE TAMBÉM
        
        resultadoPlayer = conexao.rawQuery("SELECT hw, hw_stream, passamento, passamento_show, network_caching, inicializacao, android_tv, espelhamento, player_padrao FROM player WHERE id = '1'", null);

        // Values are read only when the row with id 1 exists; otherwise the field defaults stay,
        // and every listener takes its insert branch.
        if (resultadoPlayer.getCount() > 0) {
            resultadoPlayer.moveToFirst();
            padraoHW = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("hw"));
            padraoHW_stream = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("hw_stream"));
            passamentoAutomatico = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("passamento"));
            passamento_show = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("passamento_show"));
            inicializacao = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("inicializacao"));
            android_tv = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("android_tv"));
            espelhamento = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("espelhamento"));
            player_padrao = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("player_padrao"));
            network_caching = resultadoPlayer.getInt(resultadoPlayer.getColumnIndexOrThrow("network_caching"));
        }
        //ADQUIRIR O USUÁRIO
        String ptreeUser = "";

        // Takes the user from the first row `dados` returns, with no WHERE and no count check, so
        // this screen relies on `dados` already holding a row.
        Cursor resultadoDados = conexao.rawQuery("SELECT usuario FROM dados", null);
        resultadoDados.moveToFirst();
        ptreeUser = resultadoDados.getString(resultadoDados.getColumnIndexOrThrow("usuario"));
        resultadoDados.close();

        //BOTÃO DEFINIR O PLAYER PADRÃO
        final ListPreference listPreference1 = (ListPreference) findPreference("definirPlayerPadrao");
        // ptreeUser is assigned twice, so it is not effectively final and the anonymous listener
        // cannot capture it; this final copy is what the upload receives. The other numbered
        // copies below exist for the same reason.
        final String finalPtreeUser = ptreeUser;
        // The stored integer is used directly as the list position, for example 2 selects the
        // third entry; network caching and mirroring below work the same way.
        listPreference1.setValueIndex(player_padrao);
        if (listPreference1 != null) {
            listPreference1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                    if (resultadoPlayer.getCount() > 0) {
                        // A `player` row existed when onCreate ran, so the selected entry's value
                        // string is written over it; update with null WHERE changes every row of
                        // `player`.
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("player_padrao", "" + newValue);
                        conexao.update("player", valores, null, null);
                    }
                    else{
                        // No `player` row yet: insert one holding only this column, then relaunch.
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("player_padrao", "" + newValue);
                        conexao.insert("player", null, valores);
                        // CLEAR_TOP relaunches this screen so onCreate queries again, finds the
                        // new row, and later changes take the update path instead of inserting
                        // again.
                        Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    //SALVAR NO LOGIN
                    new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser, "","", "","","","", "",newValue,"","");
                    // Returning true lets the preference keep the new value. The upload started
                    // above uses slot 8, which doInBackground reads as player_padrao.
                    return true;
                }
            });
        }

        //BOTÃO DEFINIR O NETWORK CACHING
        final ListPreference listPreference2 = (ListPreference) findPreference("definirCache");
        final String finalPtreeUser2 = ptreeUser;
        // Position taken straight from network_caching. The upload uses slot 3, which
        // doInBackground maps to network_caching.
        listPreference2.setValueIndex(network_caching);
        if (listPreference2 != null) {
            listPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                    if (resultadoPlayer.getCount() > 0) {
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("network_caching", "" + newValue);
                        conexao.update("player", valores, null, null);
                    }
                    else{
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("network_caching", "" + newValue);
                        conexao.insert("player", null, valores);
                        Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    //SALVAR NO LOGIN
                    new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser2, "","",newValue, "","","", "", "","","");
                    return true;
                }
            });
        }

        //BOTÃO DEFINIR O ESPELHAMENTO
        final ListPreference listPreference3 = (ListPreference) findPreference("espelhamento");
        final String finalPtreeUser3 = ptreeUser;
        // Position taken straight from espelhamento. The upload uses slot 7, which maps to
        // espelhamento.
        listPreference3.setValueIndex(espelhamento);
        if (listPreference3 != null) {
            listPreference3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                    if (resultadoPlayer.getCount() > 0) {
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("espelhamento", "" + newValue);
                        conexao.update("player", valores, null, null);
                    }
                    else{
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("espelhamento", "" + newValue);
                        conexao.insert("player", null, valores);
                        Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    //SALVAR NO LOGIN
                    new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser3, "","","", "","","", newValue, "","","");
                    return true;
                }
            });
        }

        //SETAR BUTTON DE ACELEREÇÃO DE HARDWARE CASO SEJA STREAM
        if (padraoHW_stream == -1){
            // Stored value to list position: -1→1, 1→2, 2→3, anything else (0 included)→0. For
            // example, a stored hw_stream of 2 selects position 3, and a missing row (-1) selects
            // position 1.
            SetarPadrao_2 = 1;
        }
        else if (padraoHW_stream == 1){
            SetarPadrao_2 = 2;
        }
        else if (padraoHW_stream == 2){
            SetarPadrao_2 = 3;
        }
        else{
            SetarPadrao_2 = 0;
        }

        //BOTÃO DE ACELERAÇÃO DE HARDWARE - STREAM
        final ListPreference listPreference4 = (ListPreference) findPreference("aceleracao_hard_stream");
        // The listener stores the selected entry's value string, not the position computed above.
        // The upload sends it in slot 9 as hw_stream.
        final String finalPtreeUser4 = ptreeUser;
        listPreference4.setValueIndex(SetarPadrao_2);
        if (listPreference4 != null) {
            listPreference4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                    if (resultadoPlayer.getCount() > 0) {
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("hw_stream", "" + newValue);
                        conexao.update("player", valores, null, null);
                    }
                    else{
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("hw_stream", "" + newValue);
                        conexao.insert("player", null, valores);
                        Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    //SALVAR NO LOGIN
                    new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser4, "","", "", "","","", "", "",newValue,"");
                    return true;
                }
            });
        }

        //SETAR O BUTTON DE ACELERAÇÃO DE HARDWARE
        if (padraoHW == -1){
            // Same mapping as for hw_stream, applied to padraoHW. With no row, padraoHW stays 0,
            // so position 0 is selected.
            SetarPadrao = 1;
        }
        else if (padraoHW == 1){
            SetarPadrao = 2;
        }
        else if (padraoHW == 2){
            SetarPadrao = 3;
        }
        else{
            SetarPadrao = 0;
        }

        //BOTÃO DE ACELERAÇÃO DE HARDWARE
        final ListPreference listPreference5 = (ListPreference) findPreference("aceleracao_hard");
        final String finalPtreeUser5 = ptreeUser;
        // The upload below sends the new value in slot 5, which doInBackground maps to hw.
        listPreference5.setValueIndex(SetarPadrao);
        if (listPreference5 != null) {
            listPreference5.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                    if (resultadoPlayer.getCount() > 0) {
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("hw", "" + newValue);
                        conexao.update("player", valores, null, null);
                    }
                    else{
                        ContentValues valores;
                        valores = new ContentValues();
                        valores.put("hw", "" + newValue);
                        conexao.insert("player", null, valores);
                        Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    //SALVAR NO LOGIN
                    new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser5, "","", "", "",newValue,"", "", "","","");
                    return true;
                }
            });
        }

        // From here on the settings are switches: a stored 0 shows unchecked, any other stored
        // value shows checked, and a change is saved as the string "1" or "0".
        final String finalPtreeUser6 = ptreeUser;
        SwitchPreference pref = (SwitchPreference) findPreference("passamentoSerie");

        if (passamentoAutomatico == 0){
            pref.setChecked(false);
        }else{
            pref.setChecked(true);
        }

        if(pref != null) {
            pref.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // A switch delivers its new state as a Boolean. This switch writes
                            // `passamento` and uploads it in slot 1.
                            if((Boolean)newValue) {
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento", "1");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento", "1");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser6, "1","","","","","","", "","","");
                            }
                            else{
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento", "0");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento", "0");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser6, "0","","","","","","", "","","");
                            }

                            // Both branches end here; each one has already written locally and
                            // started its own upload.
                            return true;
                        }
                    }
            );
        }

        final String finalPtreeUser7 = ptreeUser;
        SwitchPreference pref2 = (SwitchPreference) findPreference("passamentoshow");

        // Same switch handling for `passamento_show`, which is uploaded in slot 2.
        if (passamento_show == 0){
            pref2.setChecked(false);
        }else{
            pref2.setChecked(true);
        }

        if(pref2 != null) {
            pref2.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if((Boolean)newValue) {
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento_show", "1");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento_show", "1");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser7, "","1","","","","","", "","","");
                            }
                            else{
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento_show", "0");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("passamento_show", "0");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser7, "","0","","","","","", "","","");
                            }

                            return true;
                        }
                    }
            );
        }

        final String finalPtreeUser8 = ptreeUser;
        SwitchPreference pref3 = (SwitchPreference) findPreference("inicializacaoautomatica");

        // Same switch handling for `inicializacao`, which is uploaded in slot 4.
        if (inicializacao == 0){
            pref3.setChecked(false);
        }else{
            pref3.setChecked(true);
        }

        if(pref3 != null) {
            pref3.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if((Boolean)newValue) {
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("inicializacao", "1");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("inicializacao", "1");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser8, "","","","1","","","", "","","");
                            }
                            else{
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("inicializacao", "0");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("inicializacao", "0");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser8, "","","","0","","","", "","","");
                            }

                            return true;
                        }
                    }
            );
        }


        final String finalPtreeUser9 = ptreeUser;
        SwitchPreference pref4 = (SwitchPreference) findPreference("EPGAtivo");

        Cursor resultadoDados_2;
        // epg_ativo comes from `dados`, not `player`, and is read only when the row with id 1
        // exists; otherwise it stays 0.
        resultadoDados_2 = conexao.rawQuery("SELECT epg_ativo FROM dados WHERE id = '1'", null);
        if (resultadoDados_2.getCount() > 0) {
            resultadoDados_2.moveToFirst();
            epg_ativo = resultadoDados_2.getInt(resultadoDados_2.getColumnIndexOrThrow("epg_ativo"));

        }
        // This cursor is only needed for setup, so it is closed right away, unlike
        // resultadoPlayer.
        resultadoDados_2.close();

        if (epg_ativo == 0){
            pref4.setChecked(false);
        }else{
            pref4.setChecked(true);
        }

        if(pref4 != null) {
            pref4.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // EPG is stored in `dados`, so there is no insert-and-relaunch branch;
                            // the update has no WHERE and changes every `dados` row. The upload
                            // uses slot 10.
                            if((Boolean)newValue) {
                                ContentValues valores;
                                valores = new ContentValues();
                                valores.put("epg_ativo", "1");
                                conexao.update("dados", valores, null, null);
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser9, "","","","","","","", "","","1");
                            }
                            else{
                                ContentValues valores;
                                valores = new ContentValues();
                                valores.put("epg_ativo", "0");
                                conexao.update("dados", valores, null, null);
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser9, "","","","","","","", "","","0");
                            }

                            return true;
                        }
                    }
            );
        }

        final String finalPtreeUser10 = ptreeUser;
        SwitchPreference pref5 = (SwitchPreference) findPreference("modotv");

        // TV-mode switch. It follows the `player` insert-or-update pattern and uploads in slot 6.
        if (android_tv == 0){
            pref5.setChecked(false);
        }else{
            pref5.setChecked(true);
        }



        if(pref5 != null) {
            pref5.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if((Boolean)newValue) {
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("android_tv", "1");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("android_tv", "1");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser10, "","","","","","1","", "","","");
                            }
                            else{
                                //VERIFICA SE FOI CRIADO UM PLAYER ANTES
                                if (resultadoPlayer.getCount() > 0) {
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("android_tv", "0");
                                    conexao.update("player", valores, null, null);
                                }
                                else{
                                    ContentValues valores;
                                    valores = new ContentValues();
                                    valores.put("android_tv", "0");
                                    conexao.insert("player", null, valores);
                                    Intent intent = new Intent(Configuracoes.this, Configuracoes.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                //SALVAR NO LOGIN
                                new Configuracoes.SalvarConfiguracoes().execute(finalPtreeUser10, "","","","","","0","", "","","");
                            }

                            return true;
                        }
                    }
            );
        }

    }


    /**
     * Returns the domain suffix to use for server calls. If a cached URL flag is set, that domain
     * is returned without network access. Otherwise it tries the three configured domains in order
     * 0, 1, 2 and returns the first one whose version check succeeds. If none succeeds, it caches
     * and returns domain 0. It is called from doInBackground, so the probing runs off the main
     * thread.
     */
    private String RetornarDominio(){
        BufferedReader reader = null;
        HttpURLConnection httpCon = null;
        int enderecoDominio_0 = 0;
        int enderecoDominio_1 = 0;
        int enderecoDominio_2 = 0;
        int contador = 0;

        String dominio;

        // A flag set by an earlier call short-circuits probing; the first flag set wins because
        // the checks run in this order.
        if (URL_0 == 1){
            return this.getString(R.string.UrlPrincipal_0);
        }

        if (URL_1 == 1){
            return this.getString(R.string.UrlPrincipal_1);
        }

        if (URL_2 == 1){
            return this.getString(R.string.UrlPrincipal_2);
        }

        // At most three attempts, one per domain. In each attempt, the first branch whose "tried"
        // marker is still 0 picks the domain and sets that marker.
        while (contador < 3){
            contador = contador + 1;

            //DOMINIO TESTADO NESTA TENTATIVA
            int dominioAtual;

            if (enderecoDominio_0 == 0){
                dominio = this.getString(R.string.UrlPrincipal_0);
                enderecoDominio_0 = 1;
                dominioAtual = 0;
            }
            else if (enderecoDominio_1 == 0){
                dominio = this.getString(R.string.UrlPrincipal_1);
                enderecoDominio_1 = 1;
                dominioAtual = 1;
            }
            else if (enderecoDominio_2 == 0){
                dominio = this.getString(R.string.UrlPrincipal_2);
                enderecoDominio_2 = 1;
                dominioAtual = 2;
            }
            else{
                dominio = this.getString(R.string.UrlPrincipal_0);
                enderecoDominio_0 = 1;
                dominioAtual = 0;
            }

            try {
                // Probe address: DominioServidor, then the domain, then /versao.php. It is sent as
                // a POST with no body.
                String finalEnderecoServidor = this.getString(R.string.DominioServidor) + dominio;
                String finalEnderecoServidor_principal = finalEnderecoServidor + "/versao.php";
                URL url = new URL(finalEnderecoServidor_principal);

                httpCon = (HttpURLConnection) url.openConnection();
                // Up to 15 s to connect and 150 s per read, so one unreachable domain can hold
                // this background thread for a long time before the next one is tried.
                httpCon.setReadTimeout(150000);
                httpCon.setConnectTimeout(15000);
                httpCon.setRequestMethod("POST");

                httpCon.setDoInput(true);
                httpCon.setDoOutput(true);

                // Any status other than 200 simply moves on to the next domain.
                if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String linha = "";

                    // The break makes the loop read only the first line of the response.
                    while ((linha = reader.readLine()) != null) {
                        sb.append(linha);
                        break;
                    }
                    reader.close();
                    // A closing brace is appended before parsing, so the first line must become a
                    // valid JSON object once that brace is added. The object must also hold a
                    // "versao" key; otherwise an exception falls through to the next domain.
                    sb.append("}");

                    JSONObject responseObject = new JSONObject(sb.toString());

                    String resposta = responseObject.get("versao").toString();

                    // A non-empty version string marks the domain as reachable: its flag is cached
                    // and its suffix returned.
                    if (!resposta.isEmpty()) {
                        if (dominioAtual == 0) {
                            URL_0 = 1;

                            return this.getString(R.string.UrlPrincipal_0);
                        } else if (dominioAtual == 1) {
                            URL_1 = 1;

                            return this.getString(R.string.UrlPrincipal_1);
                        } else if (dominioAtual == 2) {
                            URL_2 = 1;

                            return this.getString(R.string.UrlPrincipal_2);
                        } else {
                            URL_0 = 1;

                            return this.getString(R.string.UrlPrincipal_0);
                        }
                    }
                }
            } catch (Exception e) {
                // Network, JSON and missing-key failures are only logged, and the loop tries the
                // next domain.
                e.printStackTrace();
            } finally {
                // Runs on every attempt, including the ones that return, so each connection is
                // released.
                if (httpCon != null) {
                    httpCon.disconnect();
                }
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // After three failed probes, domain 0 is cached anyway, so later calls stop probing and
        // use it directly.
        URL_0 = 1;

        return this.getString(R.string.UrlPrincipal_0);
    }


    /**
     * Every menu item, including the up arrow enabled in onCreate, acts as back; returning true
     * marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The cursor is closed before the database it reads from.
     */
    @Override
    protected void onDestroy() {
        if (resultadoPlayer != null) {
            resultadoPlayer.close();
        }
        if (conexao != null) {
            conexao.close();
        }
        super.onDestroy();
    }

    /**
     * Opens the writable database through DadosOpenHelper. On SQLException it shows the message in
     * a dialog and leaves `conexao` null.
     */
    private void criarConexao(){
        try{
            dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException e){
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(e.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Posts one changed setting to the server in the background. execute must receive exactly
     * eleven values in fixed order: user, passamento, passamento_show, network_caching,
     * inicializacao, hw, android_tv, espelhamento, player_padrao, hw_stream, epg_ativo. Each one
     * must be a String, with "" for the settings that are not being sent.
     */
    private class SalvarConfiguracoes extends AsyncTask<Object, Void, Integer> {
        /**
         * Builds a form-encoded body of key=value pairs joined by &, each part UTF-8 URL-encoded.
         * For example, {"ptree":"u1","hw":"2"} gives ptree=u1&hw=2. Pairs follow the JSONObject's
         * key iteration order, and the separator is skipped before the first pair.
         */
        public String getPostDataString(JSONObject params) throws Exception {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            @SuppressWarnings("unchecked")
            Iterator<String> itr = params.keys();
            while(itr.hasNext()){
                String key= itr.next();
                Object value = params.get(key);
                if (first) {
                    first = false;
                } else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        /**
         * Returns 1 on the first HTTP 200 response. If all ten attempts fail, it returns status_2,
         * which is never assigned and so is null.
         */
        @Override
        public Integer doInBackground(Object... params) {
            // The casts assume every argument is a String; a non-String value would throw
            // ClassCastException here, before any request is made.
            String ptreeUser = (String) params[0];
            String passamento = (String) params[1];
            String passamento_show = (String) params[2];
            String network_caching = (String) params[3];
            String inicializacao = (String) params[4];
            String hw = (String) params[5];
            String android_tv = (String) params[6];
            String espelhamento = (String) params[7];
            String player_padrao = (String) params[8];
            String hw_stream = (String) params[9];
            String epg_ativo = (String) params[10];
           

            int contador = 0;
            int status = 0;
            Integer status_2 = null;
            HttpURLConnection httpCon = null;

            // Up to ten attempts. Each one rebuilds the request and asks RetornarDominio again,
            // which returns the cached domain once one is set, so retries go to the same domain.
            while (contador < 10 && status == 0) {
                contador = contador + 1;

                try {
                    // The domain call may probe the network, so it runs inside the try; a failure
                    // there costs one attempt.
                    String finalEnderecoServidor = getString(R.string.DominioServidor) + RetornarDominio();
                    String finalEnderecoServidor_principal = finalEnderecoServidor + "/APP_AtualizarConfiguracoes.php";
                    URL url = new URL(finalEnderecoServidor_principal);

                    // Only ptree and the non-empty settings are put in, so the server receives the
                    // user plus the one changed value.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ptree", ptreeUser);

                    if (!passamento.isEmpty()){
                        jsonObject.put("passamento", passamento);
                    }

                    if (!passamento_show.isEmpty()){
                        jsonObject.put("passamento_show", passamento_show);
                    }

                    if (!network_caching.isEmpty()){
                        jsonObject.put("network_caching", network_caching);
                    }

                    if (!inicializacao.isEmpty()){
                        jsonObject.put("inicializacao", inicializacao);
                    }

                    if (!hw.isEmpty()){
                        jsonObject.put("hw", hw);
                    }

                    if (!android_tv.isEmpty()){
                        jsonObject.put("android_tv", android_tv);
                    }

                    if (!espelhamento.isEmpty()){
                        jsonObject.put("espelhamento", espelhamento);
                    }

                    if (!player_padrao.isEmpty()){
                        jsonObject.put("player_padrao", player_padrao);
                    }

                    if (!hw_stream.isEmpty()){
                        jsonObject.put("hw_stream", hw_stream);
                    }

                    if (!epg_ativo.isEmpty()){
                        jsonObject.put("epg_ativo", epg_ativo);
                    }

                    // Same timeouts as the domain probe: 15 s to connect and 150 s to read.
                    httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setReadTimeout(150000);
                    httpCon.setConnectTimeout(15000);
                    httpCon.setRequestMethod("POST");

                    httpCon.setDoInput(true);
                    httpCon.setDoOutput(true);

                    // Writing the body before asking for the response code matters, because
                    // getResponseCode sends the request; the body has to be complete by then.
                    OutputStream os = httpCon.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(jsonObject));

                    writer.flush();
                    writer.close();
                    os.close();

                    // Any status other than 200 leaves status at 0, so the loop tries again.
                    if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK){
                        status = 1;

                        return status;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released after every attempt, whether it succeeded, failed
                    // or threw.
                    if (httpCon != null) {
                        httpCon.disconnect();
                    }
                }
            }


            // Reached only after ten attempts without an HTTP 200.
            return status_2;
        }
    }


}
