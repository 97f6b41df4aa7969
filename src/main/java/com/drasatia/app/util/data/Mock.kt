/*
 * Top-level declarations here compile into a file facade class named MockKt, so Java callers reach
 * the function as MockKt.getStages() while Kotlin callers import getStages from this package
 * directly.
 */
package com.drasatia.app.util.data

/**
 * Returns the stored JSON text unchanged rather than parsed objects, so each caller does its own
 * decoding. Every call hands back the same immutable String instance, so no caller can alter what
 * another sees, and the result is never null or empty. Each stage's movie field holds a short
 * identifier rather than a full link, so a caller has to build any URL from it.
 */
fun getStages(): String {
// Reading the private property goes through its getter. The value was built once when the file
// facade class was initialised, so repeated calls cost nothing beyond the return.
return stages
}

/**
 * This is a raw triple-quoted literal, so backslashes and quotes inside are taken as written and
 * nothing needs escaping, though a dollar sign would still start a template. The text is a JSON
 * array of three stage objects numbered 1 to 3. startTime is in epoch milliseconds and rises by
 * 86400000 from one stage to the next: 1628604000000 minus 1628517600000 is one day, in step with
 * the consecutive dd.MM.yyyy dateString values. distance is in kilometres, as stage 3's text calls
 * its 226 over 200 kilometres. All five map image fields repeat one URL, and plan and stagePoints
 * are empty arrays.
 */
private val stages = """[
  {
    "number": 1,
    "dateString": "09.08.2021",
    "startTime": 1628517600000,
    "start": "LUBLIN",
    "finish": "CHEŁM",
    "distance": 216,
    "stageMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "startMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "finishMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "last3KmMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "elvImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "picture": "https://www.tourdepologne.pl/wp-content/uploads/2021/05/etap1-2021.jpg",
    "movie": "9JnEL2jMKVE",
    "text": "Uroczysty start 78. Tour de Pologne zaplanowano na placu Zamkowym w Lublinie. Etap prowadzi przez urokliwe i bogate w walory przyrodnicze tereny Lubelszczyzny, w tym Powiatu Lubelskiego. Na trasie znajdą się trzy Lotne Premie LOTTO: w Batorzu, Godziszowie oraz Krasnymstawie i trzy Premie Górskie PZU III kategorii – w Błażku, Antolinie oraz Hoszni Abramowskiej a 100 km przed metą poznamy zwycięzcę Premii Specjalnej z okazji 100lecia Przeglądu Sportowego. Etap wymagający, z licznymi podjazdami, meta w Chełmie.",
    "textEN": "The official start of the 78th Tour de Pologne is scheduled to take place on Lublin’s Plac Zamkowy (Castle Square). This first stage winds through some particularly charming areas of the Lublin region so rich in natural beauty, including Lublin County. The route will include three LOTTO Sprint Intermediate Primes: in Batorz, Godziszów and Krasnystaw, and three Mountain Primes PZU 3rd category- in Błażek, Antolin and Hosznia Abramowska, 100 km before finish we will know the winner of the Special Prime 100 years of Przegląd Sportowy– a demanding stage, with numerous uphill climbs, and a finish line located in Chełm.",
    "kmlUrl": "http://tour-de-pologne-2020.appspot.com/rest/stages/1/route",
    "plan": [
    ],
    "stagePoints": [
    ]
  },
  {
    "number": 2,
    "dateString": "10.08.2021",
    "startTime": 1628604000000,
    "start": "ZAMOŚĆ",
    "finish": "PRZEMYŚL",
    "distance": 201,
    "stageMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "startMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "finishMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "last3KmMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "elvImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "picture": "https://www.tourdepologne.pl/wp-content/uploads/2021/05/etap2-2021.jpg",
    "movie": "CejzHekIVLA",
    "text": "Etap rozpocznie się w mieście idealnym jak nazywany jest Zamość. Kolarze pożegnają się z Lubelszczyzną i przeniosą się na Podkarpacie. Trasa nie będzie łatwa, szykuje się zażarta walka i wyczerpujący finisz. Do zdobycia kilka premii: dwie Premie Lotne LOTTO w Krasnobrodzie i w Józefowie, dwie Premie Górskie PZU III kategorii – w Wólce Husińskiej i Gruszowej i Premia Górska PZU II kategorii w Kalwarii Pacławskiej",
    "textEN": "This stage will start in Zamość, known as an ideal town. Riders will say farewell to the Lublin region and move on to the Podkarpackie Province. The route will not be an easy one, as a fierce battle for position and a murderous finish await them. Several bonuses are to be awarded: two LOTTO Sprint Intermediate Primes in Krasnobród and Józefów, three PZU Mountain Primes: 3rd category – in Wólka Husińska. and Gruszowa, and a 2nd in Kalwaria Pacławska",
    "kmlUrl": "http://tour-de-pologne-2020.appspot.com/rest/stages/2/route",
    "plan": [
    ],
    "stagePoints": [
    ]
  },
  {
    "number": 3,
    "dateString": "11.08.2021",
    "startTime": 1628690400000,
    "start": "SANOK",
    "finish": "RZESZÓW",
    "distance": 226,
    "stageMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "startMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "finishMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "last3KmMapImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "elvImg": "http://www.tourdepologne.pl/wp-content/uploads/2020/mapy/construction.jpg",
    "picture": "https://www.tourdepologne.pl/wp-content/uploads/2021/05/etap3-2021.jpg",
    "movie": "6ZGIeBv29-U",
    "text": "Trzeciego dnia Tour de Pologne pozostaje w województwie podkarpackim. Start na rynku w Sanoku. Kolejny dzień rywalizacji i ponad 200 kilometrów do pokonania. Trasa wiedzie przez Ustrzyki Dolne, Hotel Arłamów, Łańcut, linię mety kolarze miną w Rzeszowie. Etap wymagający, ale zarazem obfitujący w premie: trzy Premie Lotne LOTTO – w Ustrzykach Dolnych, Kańczudze i Łańcucie, dwie Premie Górskie PZU II kategorii – Hotel Arłamów i Kalwaria Pacławska oraz Premia Górska PZU III kategorii w Gruszowej.",
    "textEN": "The third day will see the Tour de Pologne still in the Podkarpackie Province. Start of the stage will be the market square in Sanok. This will be another day of rivalry, with over 200 kilometres to cover. The route leads through Ustrzyki Dolne, Hotel Arłamów, and Łańcut, with the riders passing the finish line in Rzeszów. This is likely to be a demanding stage, but also one featuring plenty of bonuses: three LOTTO Sprint Intermediate Primes – in Ustrzyki Dolne, Kańczuga and Łańcut, three PZU Mountain Primes: 2nd cathegory at Hotel Arłamów and Kalwaria Pacławska 3rd category in Gruszowa.",
    "kmlUrl": "http://tour-de-pologne-2020.appspot.com/rest/stages/3/route",
    "plan": [
    ],
    "stagePoints": [
    ]
  }
]"""
