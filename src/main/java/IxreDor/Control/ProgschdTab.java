package IxreDor.Control;

/*
 * перечисление вкладок программ и расписаний
 * 
 */
public enum ProgschdTab {

	/*
	 * элементы перечисления
	 * 
	 */
	PROGRAMS ("<html>Programs<br>&nbsp</html>", "Programs"), 
	SCHEDULES ("<html>Schedules<br>&nbsp</html>", "Schedules"), 
	METASCHEDULES ("<html>Meta<br>Schedules</html>", "MetaSchedules"), 
	SST_QUEUE ("<html>SST, Rules,<br>Campaigns</html>", "SST/Rules/Campaigns"), 
	OPTIONS ("<html>SST Build<br>Options</html>", "SST Build Options");
	
	/*
	 * поля объектов
	 * 
	 */
	private final String shortName;
	private final String longName;

	/*
	 * конструктор
	 * 
	 * @param shortName: краткое название элемента
	 * @param longName: длинное название
	 * 
	 */
	ProgschdTab(String shortName, String longName) {
		this.shortName = shortName;
		this.longName = longName;
	}

	/*
	 * возвращает краткое название элемента
	 * 
	 * @return краткое название
	 * 
	 */
	public String getShortName() {
		return shortName;
	}

	/*
	 * возвращает длинное название
	 * 
	 * return длинное название
	 * 
	 */
	public String getLongName() {
		return longName;
	}
}
