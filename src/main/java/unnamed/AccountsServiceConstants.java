/*
 * Holds the service name string for the accounts service.
 */
package unnamed;

public class AccountsServiceConstants {
    public static final String SERVICE = "accounts.accounts";
}
