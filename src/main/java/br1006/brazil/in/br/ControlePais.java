/*
 * Settings screen for a parental-control switch and its password, backed by one local SQLite row
 * and a remote server. onCreate reads the user, switch status and password from the "dados" table,
 * sets the switch, wires its listener and the password entries, and shows either the
 * create-password or the change-password entry. Turning the switch on while a password is stored
 * sends status "S" to the server through SalvarStatusControlePais and writes "S" locally; turning
 * it off opens ControlePaisDesativar. The background task gets its server address from
 * RetornarDominio, which probes up to three candidate addresses and caches the chosen one in the
 * URL_ flags of this activity instance.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.Log;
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

public class ControlePais extends AppCompatPreferenceActivity {

    /**
     * Cache flags for RetornarDominio, checked in order 0, 1, 2: once one of them is 1, the
     * matching address is returned without any network call; all start at 0, meaning no address
     * chosen yet.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * Writable database opened by criarConexao; the switch listener also uses it to store the
     * status.
     */
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_general);

        criarConexao();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the row with id '1' is read, and moveToFirst's result is not checked, so that row
        // must exist. The three values are captured as finals, so the listeners below see them as
        // they were in onCreate, not later edits.
        Cursor c2 = conexao.rawQuery("SELECT usuario, status_controle_pais, senha_controle_pais FROM dados WHERE id = '1'", null);
        c2.moveToFirst();
        final String StatusControle = c2.getString(c2.getColumnIndexOrThrow("status_controle_pais"));
        final String senha_controle_pais = c2.getString(c2.getColumnIndexOrThrow("senha_controle_pais"));
        final String Myusuario = c2.getString(c2.getColumnIndexOrThrow("usuario"));
        c2.close();

        // "S" means enabled; any other value, including an empty one, leaves the switch off.
        if (StatusControle.equals("S")) {
            SwitchPreference clickPref = (SwitchPreference) findPreference("habilitarcontrole");
            clickPref.setChecked(true);
        } else {
            SwitchPreference clickPref = (SwitchPreference) findPreference("habilitarcontrole");
            clickPref.setChecked(false);
        }

        SwitchPreference clickHabilitar = (SwitchPreference) findPreference("habilitarcontrole");
        if (clickHabilitar != null) {
            // Returning true lets the switch keep whatever state the user chose; the branches only
            // add side effects.
            clickHabilitar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference arg0, Object isOn) {

                    // Switching on always vibrates for 400 ms before the password is checked.
                    if ((Boolean) isOn) {
                        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(400);

                        // Without a stored password the returned true still shows the switch as
                        // on, so the dialog's OK button turns it back off; the dialog is not
                        // cancelable, so OK is the only way out. Nothing is sent or saved in this
                        // case.
                        if (senha_controle_pais.isEmpty()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ControlePais.this);
                            builder.setTitle(getString(R.string.Atencao));
                            builder.setMessage(getString(R.string.AtivarSenhaAlertaControle));
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SwitchPreference clickPref = (SwitchPreference) findPreference("habilitarcontrole");
                                    clickPref.setChecked(false);
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();

                        } else {
                            // The server update runs on a background thread and is not awaited, so
                            // the local row below is updated even if every server attempt fails.
                            SalvarStatusControlePais Log14 = new SalvarStatusControlePais();
                            Log14.execute(Myusuario, "S");

                            ContentValues Status = new ContentValues();
                            Status.put("status_controle_pais", "S");
                            // A null where clause updates every row of "dados", not only id 1.
                            conexao.update("dados", Status, null, null);
                        }

                    } else {
                        // Switching off changes nothing stored here; it only opens
                        // ControlePaisDesativar while the switch already shows off.
                        Intent varMain3 = new Intent(ControlePais.this, ControlePaisDesativar.class);
                        varMain3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ControlePais.this.startActivity(varMain3);
                    }

                    return true;
                }

            });
        }

        // Both password entries open their own screen with FLAG_ACTIVITY_CLEAR_TOP; only one of
        // them stays on the screen, chosen at the end of onCreate.
        Preference clickCriarSenha = (Preference) findPreference("senhacontrole");
        clickCriarSenha.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                Intent varMain3 = new Intent(ControlePais.this, ControleCriarSenha.class);
                varMain3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ControlePais.this.startActivity(varMain3);

                return true;
            }
        });

        Preference clickAlterarSenha = (Preference) findPreference("alterarsenhacontrole");
        clickAlterarSenha.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                Intent varMain3 = new Intent(ControlePais.this, ControleAlterarSenha.class);
                varMain3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ControlePais.this.startActivity(varMain3);

                return true;
            }
        });

        // An empty stored password keeps "senhacontrole" (create) and removes
        // "alterarsenhacontrole" (change); a non-empty one does the reverse. Listeners were
        // attached before the removal, so the kept entry is already wired.
        if(senha_controle_pais.isEmpty()) {
            getPreferenceScreen().removePreference(getPreferenceManager().findPreference("alterarsenhacontrole"));
        }else{
            getPreferenceScreen().removePreference(getPreferenceManager().findPreference("senhacontrole"));
        }
    }



    /**
     * Returns the address part that callers append to DominioServidor. It does network I/O and is
     * called from the background task. Each attempt POSTs to that address plus "/versao.php" and
     * accepts the first address whose reply yields a non-empty "versao", caching it in the URL_
     * flags.
     */
    private String RetornarDominio() {

        if(URL_0 == 1){
            return getString(R.string.UrlPrincipal_0);
        }else if(URL_1 == 1){
            return getString(R.string.UrlPrincipal_1);
        }else if(URL_2 == 1){
            return getString(R.string.UrlPrincipal_2);
        }

        URL url2 = null;
        HttpURLConnection urlConnection = null;

        // marks the addresses already tried
        int URL_temp_0 = 0;
        int URL_temp_1 = 0;
        int URL_temp_2 = 0;

        BufferedReader in = null;

        // Each attempt takes the first address not yet tried, so with three attempts addresses 0,
        // 1 and 2 are each tried once, in that order.
        int ContadorConexao = 0;
        int MaximoConexao = 3;

        while(ContadorConexao < MaximoConexao){
            ContadorConexao = ContadorConexao + 1;

            int Location = 0;
            String UrlPrincipal = null;

            try {

                if(URL_temp_0 == 0){
                    UrlPrincipal = getString(R.string.UrlPrincipal_0);
                    URL_temp_0 = 1;
                    Location = 0;
                }else if(URL_temp_1 == 0){
                    UrlPrincipal = getString(R.string.UrlPrincipal_1);
                    URL_temp_1 = 1;
                    Location = 1;
                }else if(URL_temp_2 == 0){
                    UrlPrincipal = getString(R.string.UrlPrincipal_2);
                    URL_temp_2 = 1;
                    Location = 2;
                }else {
                    UrlPrincipal = getString(R.string.UrlPrincipal_0);
                    URL_temp_0 = 1;
                    Location = 0;
                }

                // Location records which candidate this attempt used, so a success can set the
                // matching cache flag.
                String DominioServidor = getString(R.string.DominioServidor) + UrlPrincipal;//URL DO SERVIDOR
                DominioServidor += "/versao.php";

                url2 = new URL(DominioServidor);

                urlConnection = (HttpURLConnection) url2.openConnection();
                urlConnection.setReadTimeout(150000);
                urlConnection.setConnectTimeout(15000);
                // A POST with no request body; getResponseCode below opens the connection. Connect
                // timeout is 15 s and read timeout 150 s.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // A non-200 status, an exception or an empty "versao" moves on to the next
                // attempt; a missing "versao" key throws from get and is caught below.
                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){

                    // cria o buffer de leitura do retorno do servidor
                    in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));

                    // atribui para a variavel do tipo StringBuffer o retorno do buffer
                    StringBuffer resultado = new StringBuffer("");

                    // busca dados de retorno
                    String myResultado = in.readLine();
                    if (myResultado != null) {
                        resultado.append(myResultado);
                    }

                    // fecha o buffer de leitura
                    in.close();
                    // Only the first reply line is used, and "}" is appended before parsing, so
                    // the server's line is expected to be a JSON object without its closing brace.
                    // An empty reply becomes "}", fails to parse and counts as a failed attempt.
                    resultado.append("}");

                    JSONObject jsonObject = new JSONObject(resultado.toString());
                    String VersaoFinal = jsonObject.get("versao").toString();
                    if (!VersaoFinal.isEmpty()) {

                        if(Location == 0) {

                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);

                        }else if(Location == 1) {

                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);

                        }else if(Location == 2) {

                            URL_2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        }

                        URL_0 = 1;
                        return getString(R.string.UrlPrincipal_0);

                    }
                }
            }catch (Exception e) {

                e.printStackTrace();

            }finally {

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                // The reader is closed after every attempt, and both handles are reset so the next
                // attempt starts fresh; errors from closing are only printed.
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                urlConnection = null;
                in = null;
            }
        }

        // After three failed attempts the first address is cached and returned anyway, so later
        // calls no longer probe the server.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    /**
     * After the default back handling finishes this screen, the app's launch activity is started
     * again with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent toy = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        toy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toy);
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, goes to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP. Returning true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent varMain3 = new Intent(getApplicationContext(), MainActivity.class);

        varMain3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(varMain3, 0);

        return true;
    }

    /**
     * Opens the writable database through DadosOpenHelper; on SQLException it only shows the
     * message in a dialog, and conexao stays null.
     */
    private void criarConexao() {
        try {
            dadosOpenHelper = new DadosOpenHelper(this);

            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Sends one status change for a user to APP_AtualizarStatusControle.php, retrying up to ten
     * times until an HTTP 200 reply.
     */
    private class SalvarStatusControlePais extends AsyncTask<Object, Void, Integer> {

        /**
         * Form-encodes the JSON object's entries as key=value pairs joined by '&', with each key
         * and value URL-encoded as UTF-8. For UsuarioOnline "a b" and Status "S" the body is
         * UsuarioOnline=a+b&Status=S, with pairs in the object's key iteration order.
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();
            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        /**
         * params[0] is the user and params[1] the status, both cast to String. Returns 1 after the
         * first attempt that gets HTTP 200, or null when all ten attempts fail.
         */
        @Override
        public Integer doInBackground(Object... params) {

            String Usuario = (String) params[0];
            String Status = (String) params[1];

            HttpURLConnection urlConnection = null;
            URL url2 = null;

            boolean SUCESSO = false;
            Integer r = null;
            int ContadorConexao = 0;
            int MaximoConexao = 10;

            while (!SUCESSO && ContadorConexao < MaximoConexao) {

                ContadorConexao = ContadorConexao + 1;

                try {

                    // The address is resolved on each attempt, but after its first call
                    // RetornarDominio returns its cached choice, so retries go to the same server.
                    String DominioServidor = getString(R.string.DominioServidor) + RetornarDominio();//URL DO SERVIDOR
                    DominioServidor += "/APP_AtualizarStatusControle.php";

                    url2 = new URL(DominioServidor);

                    JSONObject postDataParams = new JSONObject();
                    postDataParams.put("UsuarioOnline", Usuario);
                    postDataParams.put("Status", Status);

                    Log.e("params", postDataParams.toString());

                    urlConnection = (HttpURLConnection) url2.openConnection();
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    // The body is written and the stream closed before getResponseCode, which
                    // sends the request and waits for the reply.
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = urlConnection.getResponseCode();

                    // Only a 200 status ends the loop; other statuses and exceptions start the
                    // next attempt at once, with no delay between attempts.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        SUCESSO = true;
                        r = 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }

            return r;
        }
    }
}
