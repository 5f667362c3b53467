/**
 * Connects, passes the first argument to parseCommune and the second to parseDepartement, then
 * closes.
 */
public class Main {
	public static void main(String args[]){		
		MongoUtils.connect();		
		
		ReadCSV obj = new ReadCSV();
		obj.parseCommune(args[0]);
		obj.parseDepartement(args[1]);

		MongoUtils.close();
	}
}
