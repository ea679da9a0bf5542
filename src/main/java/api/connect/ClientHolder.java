/*
 * Wraps one ClientRecord in a final, publicly readable field.
 */
package api.connect;

public final class ClientHolder {
    public final ClientRecord client;

    public ClientHolder(ClientRecord client) {
        this.client = client;
    }
}
