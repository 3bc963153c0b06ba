/**
 * Starts the program: with no arguments it opens Config on first start, else GameWindow; "le"
 * opens LevelEditor and "config" opens Config.
 */
class Main {

	public static void main(String[] args) {

		Player
				pPlayer;
		
		pPlayer = Globals.init();
		
		if(args.length == 0){
			if (Globals.firstStart)
				new Config(pPlayer, true);
			else
				new GameWindow(pPlayer);
		}
		else
		{
			if(args[0].equals("le"))
				new LevelEditor(new Language(pPlayer.getLanguage()), pPlayer.getScreenRes());
			
			if(args[0].equals("config"))
				new Config(pPlayer);
		}
	}
	
	public static void startGame(Player pPlayer) {

		new GameWindow(pPlayer);
	}
}
