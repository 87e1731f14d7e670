/*
 * Shows a trial sign-up form with a name, an email and a package picked from a fixed spinner list,
 * and posts it to a server once both text fields are non-empty. A button click runs
 * checkValidation on the UI thread, which starts a TarefaCriarTeste task. On the worker thread
 * that task gets a domain from RetornarDominio, which probes up to three configured domains and
 * caches the first that answers, then sends the form as a URL-encoded POST, trying up to ten
 * times. onPostExecute turns the returned STATUS code into a shaking toast or into a dialog whose
 * Ok button opens MainLogin. A writable database is opened when the view is created and closed in
 * onDestroy.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br1006.brazil.in.br.database.DadosOpenHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CriarTeste extends Fragment implements View.OnClickListener {
    // Fragment
    private View view;
    /**
     * These view fields point at this instance's inflated layout.
     */
    private EditText testeNome, testeEmail;
    /**
     * Clicks on this button are routed to onClick below, because the fragment registers itself as
     * the listener.
     */
    private Button testeBtn;
    /**
     * Target of the shake animation, played on every local validation failure and on every server
     * error that is shown as a toast.
     */
    private LinearLayout loginLayout;
    private Animation shakeAnimation;

    // Spinner
    private ArrayList<String> arraySpinner;
    /**
     * The label of the selected row, not its position, is what gets sent as the package.
     */
    private Spinner spinnerCriarTeste;

    // DominioServidor
    private int URL_0 = 0, URL_1 = 0, URL_2 = 0;

    /**
     * The helper and connection are created in criarConexao during onCreateView and released in
     * onDestroy, so their lifetime follows the fragment's.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    /**
     * Inflates the layout, opens the database, wires the views, fills the spinner and loads the
     * animation; every field the click path reads is assigned here before any click can arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate a view
        view = inflater.inflate(R.layout.criar_teste, container, false);
        criarConexao();

        // Initiate views
        loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
        testeNome = (EditText) view.findViewById(R.id.testeNome);
        testeEmail= (EditText) view.findViewById(R.id.testeEmail);

        spinnerCriarTeste = (Spinner) view.findViewById(R.id.SpinnerCriarTeste);
        // The list order is the order shown in the spinner, and the first entry, "Canais", is
        // selected until the user picks another.
        arraySpinner = new ArrayList<String>();
        arraySpinner.add("Canais");
        arraySpinner.add("Canais (Sem Adultos)");
        arraySpinner.add("Canais BBB");
        arraySpinner.add("Canais e Filmes");
        arraySpinner.add("Canais e Filmes (Sem Adultos)");
        arraySpinner.add("Canais e Filmes 2019");
        arraySpinner.add("Canais e Filmes 2019 (Sem Adultos)");
        arraySpinner.add("Canais e Series");
        arraySpinner.add("Canais e Series 2019");
        arraySpinner.add("Canais FULL");
        arraySpinner.add("Canais HD");
        arraySpinner.add("Canais HD (Sem Adultos)");
        arraySpinner.add("Canais HD e FULL");
        arraySpinner.add("Canais HD e FULL (Sem Adultos)");
        arraySpinner.add("Canais SD");
        arraySpinner.add("Canais SD (Sem Adultos)");
        arraySpinner.add("Canais SD e HD");
        arraySpinner.add("Completo");
        arraySpinner.add("Completo (Sem Adultos)");
        arraySpinner.add("Filmes");
        arraySpinner.add("Filmes (Sem Adultos)");
        arraySpinner.add("Ondemand");
        arraySpinner.add("Ondemand (Sem Adultos)");
        arraySpinner.add("Series");
        // The closed spinner is drawn with the app's spinner_item layout, while the open list uses
        // the platform's stock dropdown row.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, arraySpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCriarTeste.setAdapter(dataAdapter);

        testeBtn = (Button) view.findViewById(R.id.testeBtn);

        // Set Click listener
        testeBtn.setOnClickListener(this);

        // Load ShakeAnimation
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);

        return view;
    }

    /**
     * Only the trial button is handled; clicks from any other id fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.testeBtn:
                // Call checkValidation method
                checkValidation();
                break;
        }

    }

    // Check Validation Method
    private void checkValidation() {
        // Get all edittext texts
        String getFullName = testeNome.getText().toString();
        // Neither value is trimmed, so a name or email made only of spaces counts as filled in and
        // is sent as typed.
        String getUserEmail = testeEmail.getText().toString();

        // Check if any string is empty
        if (getFullName.equals("") || getFullName.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().Show_Toast(getActivity(), view,
                    getString(R.string.NomeObrigatorio));
        } else if (getUserEmail.equals("") || getUserEmail.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().Show_Toast(getActivity(), view,
                    getString(R.string.EmailObrigatorio));
        } else {
            // The cast requires the spinner_item layout's root to be a TextView, and the visible
            // label, for example "Canais HD", becomes the pacote parameter.
            String getOpcaoTeste = ((TextView) spinnerCriarTeste.getSelectedView()).getText().toString();
            // This resource string is passed as the fourth task argument and is posted under the
            // key revendedor.
            String getURL = getString(R.string.IntegracaoUrlTeste);
            // Argument order is fixed: doInBackground reads index 0 as name, 1 as email, 2 as
            // package and 3 as the revendedor value.
            new TarefaCriarTeste().execute(getFullName, getUserEmail, getOpcaoTeste, getURL);
        }

    }

    // Tries each server domain in turn and remembers the first one that answers with a version
    private String RetornarDominio() {
        // i is advanced before each request, so after a successful reply it names the domain just
        // tried: 1 means domain 0, 2 means domain 1 and 3 means domain 2.
        int i = 0;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;

        // The URL_0, URL_1 and URL_2 flags live on the fragment instance. Once one is 1, later
        // calls return that domain without any network traffic. Each call sets at most one flag
        // before returning, and this check returns before another could be set.
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }
        else {

            // Example: domain 0 times out, so i is 1 and the catch moves on; domain 1 answers with
            // a version, so i is 2, URL_1 becomes 1 and UrlPrincipal_1 is returned.
            while (i < 3) {
                try {
                    String DominioServidorExecucao = "";

                    if (i == 0) {
                        DominioServidorExecucao = getString(R.string.UrlPrincipal_0);
                        i = 1;
                    } else {
                        if (i == 1) {
                            DominioServidorExecucao = getString(R.string.UrlPrincipal_1);
                            i = 2;
                        } else {
                            if (i == 2) {
                                DominioServidorExecucao = getString(R.string.UrlPrincipal_2);
                                i = 3;
                            } else {
                                DominioServidorExecucao = getString(R.string.UrlPrincipal_0);
                            }
                        }
                    }

                    // The probe URL is the shared DominioServidor prefix, then the domain under
                    // test, then /versao.php.
                    URL url = new URL(getString(R.string.DominioServidor) + DominioServidorExecucao + "/versao.php");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // The read timeout is 150 seconds and the connect timeout 15 seconds, so one
                    // silent domain can block this worker thread for about 165 seconds before the
                    // next one is tried.
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    // A code other than 200 skips parsing and leaves the loop to try the next
                    // domain.
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        bufferedReader = in;
                        StringBuffer response = new StringBuffer("");
                        // Only the first line of the answer is read
                        String line = in.readLine();
                        if (line != null) {
                            response.append(line);
                        }
                        in.close();
                        // A closing brace is added to the first line before parsing. If the text
                        // does not parse, or the versao key is absent, an exception ends this
                        // attempt and the loop continues.
                        response.append("}");
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String versao = jsonObject.get("versao").toString();

                        // An empty version string counts as no answer, so the next domain is
                        // probed.
                        if (!versao.isEmpty()) {

                            if (i == 1) {
                                URL_0 = 1;
                                return getString(R.string.UrlPrincipal_0);
                            } else {
                                if (i == 2) {
                                    URL_1 = 1;
                                    return getString(R.string.UrlPrincipal_1);
                                } else {
                                    if (i == 3) {
                                        URL_2 = 1;
                                        return getString(R.string.UrlPrincipal_2);
                                    } else {
                                        URL_0 = 1;
                                        return getString(R.string.UrlPrincipal_0);
                                    }
                                }
                            }

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // This runs after every attempt, including the one that returns, so each probe
                    // connection is closed.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // Dominio fixo:
            URL_0 = 1;
            // If all three probes fail, domain 0 is used and cached, so later calls in this
            // fragment stop probing.
            return getString(R.string.UrlPrincipal_0);

        }
    }


    // Sends the trial request to the server behind a progress dialog
    private class TarefaCriarTeste extends AsyncTask<Object, Void, String[]> {
        /**
         * The dialog is built when the task object is created, so the task must be constructed
         * while getActivity() is non-null.
         */
        private final ProgressDialog pDialog = new ProgressDialog(getActivity());
        // can use UI thread here
        protected void onPreExecute() {
            pDialog.setMessage(getString(R.string.Processando));
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Being non-cancelable, the spinner blocks the form until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String[] doInBackground(Object... args) {
            // RetornarDominio is called from this worker thread, which is needed because it does
            // blocking network I/O.
            String nome, email, pacote, dominio;
            nome = (String) args[0];
            email = (String) args[1];
            pacote = (String) args[2];
            dominio = (String) args[3];
            int i = 0;
            HttpURLConnection urlConnection = null;
            BufferedReader bufferedReader = null;

            // Up to ten POST attempts are made. Only the first can trigger domain probing, because
            // RetornarDominio caches its choice, so the later attempts reuse that domain.
            while (i < 10) {
                i++;

                try {
                    // The endpoint is the DominioServidor prefix, then the cached or probed
                    // domain, then /APP_CriarTeste.php.
                    URL url = new URL(getString(R.string.DominioServidor) + RetornarDominio() + "/APP_CriarTeste.php");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("nome", nome);
                    jsonParam.put("email", email);
                    jsonParam.put("pacote", pacote);
                    jsonParam.put("revendedor", dominio);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);

                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    // The body is written and both streams are closed before getResponseCode,
                    // which sends the request and waits for the status.
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(jsonParam));
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuffer response = new StringBuffer("");
                        // Only the first line of the answer is read
                        String line = bufferedReader.readLine();
                        if (line != null) {
                            response.append(line);
                        }
                        bufferedReader.close();
                        // As in the probe, a brace is appended to the first line. A missing STATUS
                        // or STATUS2 key throws, so the attempt is retried instead of returning a
                        // partial array.
                        response.append("}");
                        JSONObject json = new JSONObject(response.toString());
                        String status = json.get("STATUS").toString();
                        String status2 = json.get("STATUS2").toString();
                        // Element 0 is the status code compared in onPostExecute, and element 1 is
                        // extra text used only for code 11.
                        return new String[]{status, status2};
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // null means all ten attempts failed to give a parsable 200 reply.
            return null;
        }


        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr =  params.keys();

            while(itr.hasNext()){
                String key= itr.next();
                Object value = params.get(key);

                // The flag puts '&' only between pairs, never before the first one.
                if (first) first = false; else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            return result.toString();
        }

        protected void onPostExecute(String[] output) {
            // The progress dialog is closed before any toast or dialog, whatever the outcome.
            pDialog.dismiss();

            // null: no attempt got an answer. Codes 1 to 18 show the ErroN string with the same number.
            if (output == null) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.OcorreuUmErroTenteMaistarde));
            } else if (output[0].equals("1")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro1));
            } else if (output[0].equals("2")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro2));
            } else if (output[0].equals("3")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro3));
            } else if (output[0].equals("4")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro4));
            } else if (output[0].equals("5")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro5));
            } else if (output[0].equals("6")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro6));
            } else if (output[0].equals("7")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro7));
            } else if (output[0].equals("8")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro8));
            } else if (output[0].equals("9")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro9));
            } else if (output[0].equals("10")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro10));
            } else if (output[0].equals("11")) {
                // Code 11 is the only case that shows server-provided text, adding STATUS2 after
                // the message and a space.
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro11) + " " + output[1]);
            } else if (output[0].equals("12")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro12));
            } else if (output[0].equals("13")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro13));
            } else if (output[0].equals("14")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro14));
            } else if (output[0].equals("15")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro15));
            } else if (output[0].equals("16")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro16));
            } else if (output[0].equals("17")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro17));
            } else if (output[0].equals("18")) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro18));
            } else if (output[0].equals("19") || output[0].equals("20") || output[0].equals("21") || output[0].equals("22") || output[0].equals("23") || output[0].equals("24")) {
                // Codes 19 through 24 all show the same Erro19 message.
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro19));
            } else if (output[0].equals("25")) {
                // From here the codes and string numbers differ by five: 25 shows Erro20, 26
                // Erro21, 27 Erro22 and 28 Erro23.
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(getActivity(), view,
                        getString(R.string.Erro20));
            } else if (output[0].equals("26")) {

                //Mensagem Personalizada
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Codes 26 and 27 show a non-cancelable success dialog instead of a toast, so the
                // user has to press Ok.
                builder.setTitle(getString(R.string.Sucesso));
                builder.setMessage(getString(R.string.Erro21));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent login = new Intent(getActivity(), MainLogin.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if MainLogin is already on the back stack,
                        // the activities above it are finished rather than a second copy being
                        // stacked on top.
                        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                    }
                });
                builder.setCancelable(false);
                builder.show();





            } else if (output[0].equals("27")) {

                //Mensagem Personalizada
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Sucesso));
                builder.setMessage(getString(R.string.Erro22));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent login = new Intent(getActivity(), MainLogin.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else if (output[0].equals("28")) {

                //Mensagem Personalizada
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Code 28 uses the same dialog flow but with the error title, and it still sends
                // the user to MainLogin on Ok.
                builder.setTitle(getString(R.string.Erro));
                builder.setMessage(getString(R.string.Erro23));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent login = new Intent(getActivity(), MainLogin.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {




                //Mensagem Personalizada
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Any code not matched above, including unexpected values, gets the success-titled
                // dialog with Erro24 and the same route to MainLogin.
                builder.setTitle(getString(R.string.Sucesso));
                builder.setMessage(getString(R.string.Erro24));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent login = new Intent(getActivity(), MainLogin.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                    }
                });
                builder.setCancelable(false);
                builder.show();


            }
        }
    }

    /**
     * Opens the helper's writable database and stores it in conexao for the fragment's lifetime.
     */
    private void criarConexao() {
        try {
            // Abre uma conexão
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {
            // An SQLException is reported in an alert with the exception's message, and conexao
            // keeps its previous value.
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    @Override
    public void onDestroy() {
        // The parent teardown runs first, and then the connection opened in criarConexao is
        // closed.
        super.onDestroy();
        // Fecha a conexao
        conexao.close();
    }


}
