/*
 * Keeps one static client and handle for the local openData database. connect must precede getDB,
 * which returns null after close.
 */
import com.mongodb.DB;
import com.mongodb.MongoClient;

public class MongoUtils {
	private static MongoClient mongoClient;
	private static DB db;
	
	public static void connect(){
		mongoClient = new MongoClient("localhost");
		db = mongoClient.getDB("openData");
	}
	
	public static void close(){
		mongoClient.close();
		mongoClient = null;
		db = null;
	}
	
	public static DB getDB(){ return db; }
}
