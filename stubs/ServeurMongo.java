import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the MongoDB server: the in-memory mongo-java-server on localhost:27017. At start
 * it loads each <collection>.json file of the folder given as argument (one JSON document a line,
 * as mongoimport reads them) into openData.<collection>.
 */
public class ServeurMongo {
	
	public static void main(String args[]) throws IOException{
		demarrer(args[0]);
		System.out.println("Serveur MongoDB (stand-in) sur localhost:27017");
	}
	
	public static MongoServer demarrer(String dossier) throws IOException{
		// Documents live only in memory and vanish at shutdown, unlike MongoDB.
		MongoServer serveur = new MongoServer(new MemoryBackend());
		serveur.bind("localhost", 27017);
		MongoClient client = new MongoClient("localhost");
		DB db = client.getDB("openData");
		for(File fichier : new File(dossier).listFiles((d, nom) -> nom.endsWith(".json"))){
			String collection = fichier.getName().replace(".json", "");
			for(String ligne : Files.readAllLines(fichier.toPath())){
				db.getCollection(collection).insert(BasicDBObject.parse(ligne));
			}
		}
		client.close();
		return serveur;
	}
}
