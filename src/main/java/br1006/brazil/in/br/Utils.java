/*
 * Static helpers shared by the screens: Grade reads the layout grid from the local database, while
 * RetornarDominio, EnviarPainel and Postar find a panel mirror that answers and post form-encoded
 * fields to it. Once a mirror answers it is kept in a static field for the life of the process, so
 * later posts skip probing.
 */
package br1006.brazil.in.br;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class Utils {

    public static final String Login_Fragment = "Login_Fragment";

    /**
     * Full panel prefix, DominioServidor plus the mirror path, set only after a mirror answered;
     * the fallback to _0 is not stored, so a later call probes again.
     */
    private static String Dominio;

    /**
     * The grid the screens lay out: dados.tela (columns) and dados.tela_layout, then player
     * android_tv; 3, 1 and 1 where a row is missing.
     */
    public static int[] Grade(SQLiteDatabase conexao) {
        // The defaults stand when a query returns no row; only the first row of each query is
        // read.
        int[] grade = {3, 1, 1};
        Cursor dados = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        if (dados.moveToFirst()) {
            grade[0] = dados.getInt(0);
            grade[1] = dados.getInt(1);
        }
        dados.close();
        Cursor tv = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (tv.moveToFirst()) {
            grade[2] = tv.getInt(0);
        }
        tv.close();
        return grade;
    }

    /**
     * The panel's address, as the screens' own RetornarDominio finds it: the first of
     * UrlPrincipal_0, _1 and _2 whose versao.php answers a non-empty "versao", else _0.
     */
    public static synchronized String RetornarDominio(Context context) {
        // Because the method is synchronized, concurrent first callers take turns probing, and
        // each caller after a success returns the cached value.
        if (Dominio != null) {
            return Dominio;
        }
        int[] mirrors = {R.string.UrlPrincipal_0, R.string.UrlPrincipal_1, R.string.UrlPrincipal_2};
        for (int mirror : mirrors) {
            String candidato = context.getString(R.string.DominioServidor) + context.getString(mirror);
            try {
                String resposta = Postar(candidato + "/versao.php", null);
                // A "}" is appended to the first line before parsing; bad JSON or a missing versao
                // throws, and the loop moves on to the next mirror.
                if (resposta != null && !new JSONObject(resposta + "}").get("versao").toString().isEmpty()) {
                    return Dominio = candidato;
                }
            } catch (Exception ignored) {
            }
        }
        return context.getString(R.string.DominioServidor) + context.getString(R.string.UrlPrincipal_0);
    }

    /**
     * Posts the fields, form-encoded, to a script of the panel; the answer's first line, or null
     * when the panel cannot be reached or does not answer 200.
     */
    public static String EnviarPainel(Context context, String script, JSONObject campos) {
        try {
            // Any failure, such as a bad address or an I/O error, becomes null, while a 200 answer
            // with an empty body gives "" rather than null.
            return Postar(RetornarDominio(context) + "/" + script, campos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends one POST with the fields form-encoded in UTF-8, or an empty body when campos is null.
     * It returns the first response line, null on a non-200 code, or "" on an empty body;
     * exceptions pass to the caller, and the connection is disconnected in finally.
     */
    private static String Postar(String endereco, JSONObject campos) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(endereco).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(150000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            StringBuilder corpo = new StringBuilder();
            if (campos != null) {
                Iterator<String> chaves = campos.keys();
                while (chaves.hasNext()) {
                    String chave = chaves.next();
                    corpo.append(corpo.length() > 0 ? "&" : "").append(URLEncoder.encode(chave, "UTF-8"))
                            .append("=").append(URLEncoder.encode(campos.get(chave).toString(), "UTF-8"));
                }
            }
            OutputStream os = conn.getOutputStream();
            os.write(corpo.toString().getBytes("UTF-8"));
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader leitor = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String linha = leitor.readLine();
            leitor.close();
            return linha == null ? "" : linha;
        } finally {
            conn.disconnect();
        }
    }
}
