package br1006.brazil.in.br;

public class Utils {

    /**
     * The value matches the constant's name, one fixed public string.
     */
    public static final String Login_Fragment = "Login_Fragment";

}
