/*
 * Loads every Client row matching a WHERE condition, making one Client object per row and adding
 * it to this list.
 */
package DalveMex;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Clients extends Records<Client> {

    public Clients() {}



    @Override
    public void fill(Statement statement, String whereStr) throws SQLException {

        // This first Client only runs select; each row then gets a fresh object.
        Client client = new Client();
        ResultSet rs = null;

        try {
            rs = client.select(statement, whereStr);
            while (rs.next()) {
                client = new Client();
                client.fill(client, rs);
                add(client);
            }
        }
        finally {
            if (rs != null) rs.close();
        }
    }
}
