/*
 * Decides at start-up between the login screen and the tabbed main screen by whether the local
 * dados table has a row with id 1. When logged in, the bottom navigation and the options menu both
 * open tabs through AbrirAba, which swaps one tab fragment into frame_container. The first tab is
 * read from the navigation menu after CheckPacote has been applied to it. The options menu also
 * starts the settings, parental control, information and VOD request activities.
 */
package br1006.brazil.in.br;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import br1006.brazil.in.br.database.DadosOpenHelper;
import br1006.brazil.in.br.fragment.CanaisFragment;
import br1006.brazil.in.br.fragment.FavoritosFragment;
import br1006.brazil.in.br.fragment.FilmesFragment;
import br1006.brazil.in.br.fragment.KidsFragment;
import br1006.brazil.in.br.fragment.RadioFragment;
import br1006.brazil.in.br.fragment.SeriesFragment;
import br1006.brazil.in.br.fragment.ShowFragment;
import br1006.brazil.in.br.utils.CheckPacote;

/**
 * The main screen: the tab fragments in frame_container, switched by the bottom navigation, whose
 * menu each tab sets for the account's package (CheckPacote). Without a logged-in account (no
 * dados row) it opens MainLogin instead.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the row count matters here; the connection is closed before any view is built.
        SQLiteDatabase conexao = new DadosOpenHelper(this).getReadableDatabase();
        Cursor dados = conexao.rawQuery("SELECT pacote FROM dados WHERE id = '1'", null);
        boolean logado = dados.getCount() > 0;
        dados.close();
        conexao.close();
        // Finishing before setContentView leaves no views behind; onCreateOptionsMenu checks
        // isFinishing for this case.
        if (!logado) {
            startActivity(new Intent(this, MainLogin.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The selection callback and the initial tab share AbrirAba, so both map the same ids to
        // fragments.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return AbrirAba(item.getItemId());
            }
        });
        // On recreation the fragment manager restores the shown tab itself, so only a fresh start
        // opens the first tab.
        if (savedInstanceState == null) {
            AbrirAba(PrimeiraAba(navigation));
        }
    }

    // The first tab the account's package shows.
    private int PrimeiraAba(BottomNavigationView navigation) {
        // Must run before the menu is read, since item 0 is taken from the menu as CheckPacote
        // leaves it.
        new CheckPacote().Pacotes(this, navigation, 0);
        return navigation.getMenu().getItem(0).getItemId();
    }

    /**
     * Maps both the bottom navigation ids and their Sub_ counterparts to the same tab fragment;
     * unknown ids return false so callers can fall back.
     */
    private boolean AbrirAba(int id) {
        Fragment aba;
        if (id == R.id.navigation_tv || id == R.id.Sub_navigation_tv) {
            aba = new CanaisFragment();
        } else if (id == R.id.navigation_filmes || id == R.id.Sub_navigation_filmes) {
            aba = new FilmesFragment();
        } else if (id == R.id.navigation_series || id == R.id.Sub_navigation_series) {
            aba = new SeriesFragment();
        } else if (id == R.id.navigation_kids || id == R.id.Sub_navigation_kids) {
            aba = new KidsFragment();
        } else if (id == R.id.navigation_radio || id == R.id.Sub_navigation_radio) {
            aba = new RadioFragment();
        } else if (id == R.id.navigation_show || id == R.id.Sub_navigation_show) {
            aba = new ShowFragment();
        } else if (id == R.id.navigation_favoritos) {
            aba = new FavoritosFragment();
        } else {
            return false;
        }
        // No back stack entry, so Back from a tab leaves the activity instead of returning to the
        // previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, aba).commit();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After the early finish for login there is no layout, so no menu is shown.
        if (isFinishing()) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // Applied after inflating, since it works on the inflated menu.
        new CheckPacote().PacotesMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_configuracoes) {
            startActivity(new Intent(this, Configuracoes.class));
        } else if (id == R.id.menu_controle_pais) {
            startActivity(new Intent(this, ControlePais.class));
        } else if (id == R.id.menu_informacoes) {
            startActivity(new Intent(this, Informacoes.class));
        } else if (id == R.id.menu_solicitar_vod) {
            startActivity(new Intent(this, SolicitarVOD.class));
        } else if (!AbrirAba(id)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
