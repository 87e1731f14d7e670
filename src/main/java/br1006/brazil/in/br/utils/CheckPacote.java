/*
 * Reads the saved subscription package from the first row of the dados table and adapts navigation
 * to it. One path clears a bottom navigation bar and inflates the menu resource for the package
 * group. The other hides items in a menu the caller supplies. Both return a number for the group:
 * 1 to 7 for the known package strings, with the same strings mapped to the same numbers on both
 * paths. They differ on an unknown package: the bar path returns 8 and picks its menu from the
 * current item index, while the menu path returns 0 and changes nothing. Each call opens its own
 * database connection first.
 */
package br1006.brazil.in.br.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import br1006.brazil.in.br.R;
import br1006.brazil.in.br.database.DadosOpenHelper;

public class CheckPacote extends AppCompatActivity {

    /**
     * Both fields are replaced on every call to criarConexao.
     */
    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    //Troca o menu da navegacao conforme o pacote salvo e devolve o tipo do pacote
    public int Pacotes(Context c, BottomNavigationView navigation, int ItemClicadoAtual){
        // The connection must be open before the query below runs.
        criarConexao(c);
        Cursor cursor;
        String ArrayPacotes;
        cursor = conexao.rawQuery("SELECT pacote FROM  dados", null);
        // Only the first row of dados is read, and the table must hold at least one row for
        // getString to succeed.
        cursor.moveToFirst();
        ArrayPacotes = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));
        // Group 1 covers the channel-only strings, with or without the SD, HD and "SemAdultos"
        // variants.
        if(ArrayPacotes.equals("[SDeHD]") || ArrayPacotes.equals("[SD]") || ArrayPacotes.equals("[HD]") || ArrayPacotes.equals("[SDeHDSemAdultos]") || ArrayPacotes.equals("[SDSemAdultos]") || ArrayPacotes.equals("[HDSemAdultos]") || ArrayPacotes.equals("[Canais]") || ArrayPacotes.equals("[CanaisFULL]") || ArrayPacotes.equals("[CanaisHDeFULL]") || ArrayPacotes.equals("[CanaisBBB]") || ArrayPacotes.equals("[CanaisSemAdultos]") || ArrayPacotes.equals("[CanaisHDeFULLSemAdultos]")){
            // Key Type for Pacotes Canais 1
            navigation.getMenu().clear();
            // inflateMenu adds items to what is already in the menu, so clearing first keeps items
            // from earlier calls from piling up.
            navigation.inflateMenu(R.menu.navigation_10);
            return 1;
        }else if (ArrayPacotes.equals("[CanaiseFilmes2019]") || ArrayPacotes.equals("[CanaiseFilmes]") || ArrayPacotes.equals("[CanaiseFilmesSemAdultos]") || ArrayPacotes.equals("[CanaiseFilmes2019SemAdultos]")){
            navigation.getMenu().clear();
            navigation.inflateMenu(R.menu.navigation_11);
            return 2;
        }else if (ArrayPacotes.equals("[Filmes]") || ArrayPacotes.equals("[FilmesSemAdultos]")) {
            navigation.getMenu().clear();
            navigation.inflateMenu(R.menu.navigation_12);
            return 3;
        }else if (ArrayPacotes.equals("[Series]")){
            navigation.getMenu().clear();
            navigation.inflateMenu(R.menu.navigation_13);
            return 4;
        }else if (ArrayPacotes.equals("[CanaiseSeries2019]")){
            navigation.getMenu().clear();
            navigation.inflateMenu(R.menu.navigation_14);
            return 5;
        }else if (ArrayPacotes.equals("[CanaiseSeries]")){
            navigation.getMenu().clear();
            navigation.inflateMenu(R.menu.navigation_15);
            return 6;
        }else if (ArrayPacotes.equals("[OndemandSemAdultos]") || ArrayPacotes.equals("[Ondemand]")){
            navigation.getMenu().clear();
            navigation.inflateMenu(R.menu.navigation_16);
            return 7;
        }else{
            //Sem pacote: o menu depende do item clicado atual
            if(ItemClicadoAtual == 0 || ItemClicadoAtual == 1 ||
                    ItemClicadoAtual == 2 || ItemClicadoAtual == 3){
                // Values 0 to 3, and any value outside 0 to 7, get navigation; 4 gets navigation_1
                // and 5 to 7 get navigation_2. Example: item 6 with an unknown package gives
                // navigation_2 and returns 8.
                navigation.getMenu().clear();
                navigation.inflateMenu(R.menu.navigation);
            }else if(ItemClicadoAtual == 4){
                navigation.getMenu().clear();
                navigation.inflateMenu(R.menu.navigation_1);
            }else if(ItemClicadoAtual == 5 || ItemClicadoAtual == 6 || ItemClicadoAtual == 7){
                navigation.getMenu().clear();
                navigation.inflateMenu(R.menu.navigation_2);
            }else{
                navigation.getMenu().clear();
                navigation.inflateMenu(R.menu.navigation);
            }
            // Key Type for Show all  8
            return 8;
        }
    }


    //Esconde itens do menu conforme o pacote salvo e devolve o tipo do pacote
    public int PacotesMenu(Context c, Menu menu){
        // The package is matched against the same strings as in Pacotes, but an unmatched value
        // returns 0 and leaves the menu untouched.
        criarConexao(c);
        Cursor cursor;
        String ArrayPacotes;
        cursor = conexao.rawQuery("SELECT pacote FROM  dados", null);
        cursor.moveToFirst();
        ArrayPacotes = cursor.getString(cursor.getColumnIndexOrThrow("pacote"));
        if(ArrayPacotes.equals("[SDeHD]") || ArrayPacotes.equals("[SD]") || ArrayPacotes.equals("[HD]") || ArrayPacotes.equals("[SDeHDSemAdultos]") || ArrayPacotes.equals("[SDSemAdultos]") || ArrayPacotes.equals("[HDSemAdultos]") || ArrayPacotes.equals("[Canais]") || ArrayPacotes.equals("[CanaisFULL]") || ArrayPacotes.equals("[CanaisHDeFULL]") || ArrayPacotes.equals("[CanaisBBB]") || ArrayPacotes.equals("[CanaisSemAdultos]") || ArrayPacotes.equals("[CanaisHDeFULLSemAdultos]")) {
            // findItem must find every id this branch uses, so the menu passed in has to contain
            // all of them.
            menu.findItem(R.id.Sub_navigation_filmes).setVisible(false);
            menu.findItem(R.id.Sub_navigation_series).setVisible(false);
            menu.findItem(R.id.Sub_navigation_kids).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            menu.findItem(R.id.Sub_navigation_show).setVisible(false);
            // Key Type for Pacotes Canais 1
            return 1;
        }else if (ArrayPacotes.equals("[CanaiseFilmes2019]") || ArrayPacotes.equals("[CanaiseFilmes]") || ArrayPacotes.equals("[CanaiseFilmesSemAdultos]") || ArrayPacotes.equals("[CanaiseFilmes2019SemAdultos]")) {
            menu.findItem(R.id.Sub_navigation_series).setVisible(false);
            menu.findItem(R.id.Sub_navigation_kids).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            menu.findItem(R.id.Sub_navigation_show).setVisible(false);
            // Key Type for Pacotes canais e filmes
            return 2;
        }else  if (ArrayPacotes.equals("[Filmes]") || ArrayPacotes.equals("[FilmesSemAdultos]")){
            menu.findItem(R.id.Sub_navigation_series).setVisible(false);
            menu.findItem(R.id.Sub_navigation_kids).setVisible(false);
            menu.findItem(R.id.Sub_navigation_tv).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            menu.findItem(R.id.Sub_navigation_show).setVisible(false);
            return 3;
        }else  if (ArrayPacotes.equals("[Series]")){
            menu.findItem(R.id.Sub_navigation_filmes).setVisible(false);
            menu.findItem(R.id.Sub_navigation_tv).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            menu.findItem(R.id.Sub_navigation_show).setVisible(false);
            return 4;
        }else if (ArrayPacotes.equals("[CanaiseSeries2019]")){
            menu.findItem(R.id.Sub_navigation_filmes).setVisible(false);
            menu.findItem(R.id.Sub_navigation_kids).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            menu.findItem(R.id.Sub_navigation_show).setVisible(false);
            return 5;
        }else if (ArrayPacotes.equals("[CanaiseSeries]")){
            menu.findItem(R.id.Sub_navigation_filmes).setVisible(false);
            menu.findItem(R.id.Sub_navigation_kids).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            menu.findItem(R.id.Sub_navigation_show).setVisible(false);
            return 6;
        }else if (ArrayPacotes.equals("[OndemandSemAdultos]") || ArrayPacotes.equals("[Ondemand]")){
            // Group 7 hides only TV and radio.
            menu.findItem(R.id.Sub_navigation_tv).setVisible(false);
            menu.findItem(R.id.Sub_navigation_radio).setVisible(false);
            return 7;
        }else{
            // Key Type for Show All, Sem pacote
            return 0;
        }
    }

    //Create Connection with Database
    private void criarConexao(Context c) {
        // A new helper is created on each call, and the fields keep only the latest connection.
        try {
            dadosOpenHelper = new DadosOpenHelper(c);
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            // On failure the dialog uses the Context passed in, so that Context must be able to
            // show a dialog.
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(c);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
