-- GuaguApp.db: esquema y datos de una red de guaguas inventada (Puerto Claro, en la Isla Clara).
-- El build lo convierte en el asset GuaguApp.db con la tarea <sql> de Ant, que parte las sentencias
-- en el ';' que cierra una linea: dentro de una sentencia ninguna linea acaba en ';'.
-- Las horas (links.link_time, timetables.time) son texto HH:mm:ss; timetables.period es el id de
-- PeriodEnum (0 laborables, 1 sabados, 2 domingos y festivos); routes.go es 't' (ida) o 'f' (vuelta).

CREATE TABLE coordinates (id INTEGER PRIMARY KEY, latitude REAL, longitude REAL);
CREATE TABLE municipalities (id INTEGER PRIMARY KEY, island TEXT, name TEXT, coordinate_id INTEGER);
CREATE TABLE stops (id INTEGER PRIMARY KEY, code INTEGER, address TEXT, coordinate_id INTEGER);
CREATE TABLE companies (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE buses (id INTEGER PRIMARY KEY, name TEXT, company_id INTEGER, busid TEXT);
CREATE TABLE routes (id INTEGER PRIMARY KEY, bus_id INTEGER, first_stop TEXT, first_stop_id INTEGER,
  last_stop TEXT, last_stop_id INTEGER, go TEXT, opossite_route_id INTEGER);
CREATE TABLE links (id INTEGER PRIMARY KEY, link_time TEXT, next_stop_id INTEGER, stop_id INTEGER);
CREATE TABLE route_links (id INTEGER PRIMARY KEY, orden INTEGER, link_id INTEGER, route_id INTEGER);
CREATE TABLE timetables (id INTEGER PRIMARY KEY, period INTEGER, time TEXT, route_id INTEGER);
CREATE TABLE festivedays (id INTEGER PRIMARY KEY, description TEXT, year INTEGER, date TEXT);
-- Datos del usuario: AUTOINCREMENT no reutiliza ids, asi el id mas alto es siempre el ultimo consultado.
CREATE TABLE favouritestops (id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id INTEGER, description TEXT);
CREATE TABLE favouriteroutes (id INTEGER PRIMARY KEY AUTOINCREMENT, route_id INTEGER, description TEXT);
CREATE TABLE recentstops (id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id INTEGER);
CREATE TABLE recentroutes (id INTEGER PRIMARY KEY AUTOINCREMENT, route_id INTEGER);
CREATE TABLE recenttimetables (id INTEGER PRIMARY KEY AUTOINCREMENT, route_id INTEGER);

-- Coordenadas: 1-13 las paradas, 14-17 los centros de los municipios (a menos de 3 km de 28.1,-15.43).
INSERT INTO coordinates (id, latitude, longitude) VALUES
  (1, 28.0985, -15.4170), (2, 28.1012, -15.4195), (3, 28.1040, -15.4230), (4, 28.0950, -15.4300),
  (5, 28.1075, -15.4205), (6, 28.1110, -15.4260), (7, 28.1000, -15.4400), (8, 28.1180, -15.4240),
  (9, 28.1230, -15.4320), (10, 28.0870, -15.4520), (11, 28.0930, -15.4450), (12, 28.0880, -15.4150),
  (13, 28.0960, -15.4210),
  (14, 28.1050, -15.4250), (15, 28.0750, -15.4650), (16, 28.1350, -15.4500), (17, 28.0700, -15.4100);

INSERT INTO municipalities (id, island, name, coordinate_id) VALUES
  (1, 'Isla Clara', 'Puerto Claro', 14), (2, 'Isla Clara', 'Valle Alto', 15),
  (3, 'Isla Clara', 'San Telmo del Mar', 16), (4, 'Isla Clara', 'Montaña Blanca', 17);

INSERT INTO stops (id, code, address, coordinate_id) VALUES
  (1, 101, 'Teatro Principal', 1), (2, 102, 'Calle Mayor', 2), (3, 103, 'Plaza del Mercado', 3),
  (4, 104, 'Parque Central', 4), (5, 105, 'Avenida Marítima', 5), (6, 106, 'Estación de Guaguas', 6),
  (7, 107, 'Hospital Norte', 7), (8, 108, 'Muelle del Puerto', 8), (9, 109, 'Playa de la Luz', 9),
  (10, 110, 'Campus Universitario', 10), (11, 111, 'Barrio Alto', 11),
  (12, 112, 'Mirador de la Atalaya', 12), (13, 113, 'Centro Comercial Las Dunas', 13);

INSERT INTO companies (id, name) VALUES (1, 'Guaguas Municipales'), (2, 'Global Costa');

INSERT INTO buses (id, name, company_id, busid) VALUES
  (1, 'Teatro Principal - Muelle del Puerto', 1, '1'), (2, 'Estación de Guaguas - Campus Universitario', 1, '12'),
  (3, 'Playa de la Luz - Mirador de la Atalaya', 2, '30');

-- Cada linea con sus dos sentidos, cada uno apuntando al otro.
INSERT INTO routes (id, bus_id, first_stop, first_stop_id, last_stop, last_stop_id, go, opossite_route_id) VALUES
  (1, 1, 'Teatro Principal', 1, 'Muelle del Puerto', 8, 't', 2),
  (2, 1, 'Muelle del Puerto', 8, 'Teatro Principal', 1, 'f', 1),
  (3, 2, 'Estación de Guaguas', 6, 'Campus Universitario', 10, 't', 4),
  (4, 2, 'Campus Universitario', 10, 'Estación de Guaguas', 6, 'f', 3),
  (5, 3, 'Playa de la Luz', 9, 'Mirador de la Atalaya', 12, 't', 6),
  (6, 3, 'Mirador de la Atalaya', 12, 'Playa de la Luz', 9, 'f', 5);

-- Tramos entre dos paradas seguidas (stop_id -> next_stop_id); las lineas comparten los tramos comunes.
INSERT INTO links (id, link_time, stop_id, next_stop_id) VALUES
  (1, '00:02:00', 1, 2), (2, '00:02:30', 2, 3), (3, '00:03:00', 3, 5), (4, '00:02:00', 5, 6),
  (5, '00:03:30', 6, 8), (6, '00:03:30', 8, 6), (7, '00:02:00', 6, 5), (8, '00:03:00', 5, 3),
  (9, '00:02:30', 3, 2), (10, '00:02:00', 2, 1), (11, '00:04:00', 6, 4), (12, '00:03:00', 4, 7),
  (13, '00:02:30', 7, 11), (14, '00:03:00', 11, 10), (15, '00:03:00', 10, 11), (16, '00:02:30', 11, 7),
  (17, '00:03:00', 7, 4), (18, '00:04:00', 4, 6), (19, '00:02:30', 9, 8), (20, '00:03:00', 8, 5),
  (21, '00:03:30', 3, 13), (22, '00:02:30', 13, 12), (23, '00:02:30', 12, 13), (24, '00:03:30', 13, 3),
  (25, '00:03:00', 5, 8), (26, '00:02:30', 8, 9);

-- Recorrido de cada ruta: sus tramos en orden (la ultima parada es el next_stop_id del ultimo tramo).
INSERT INTO route_links (route_id, orden, link_id) VALUES
  (1, 1, 1), (1, 2, 2), (1, 3, 3), (1, 4, 4), (1, 5, 5),
  (2, 1, 6), (2, 2, 7), (2, 3, 8), (2, 4, 9), (2, 5, 10),
  (3, 1, 11), (3, 2, 12), (3, 3, 13), (3, 4, 14),
  (4, 1, 15), (4, 2, 16), (4, 3, 17), (4, 4, 18),
  (5, 1, 19), (5, 2, 20), (5, 3, 8), (5, 4, 21), (5, 5, 22),
  (6, 1, 23), (6, 2, 24), (6, 3, 3), (6, 4, 25), (6, 5, 26);

-- Salidas de cada ruta todo el dia: cada 15 min los laborables, cada 20 los sabados y cada 30 los
-- domingos y festivos, desfasadas 4 min por ruta. Se insertan ordenadas por ruta, periodo y hora
-- (TimetableDao.getSomeTimetablesByRoutePeriodFromTime lee las siguientes sin ORDER BY).
INSERT INTO timetables (period, time, route_id)
WITH RECURSIVE minutos(m) AS (SELECT 0 UNION ALL SELECT m + 1 FROM minutos WHERE m < 1439),
  periodos(id, intervalo) AS (VALUES (0, 15), (1, 20), (2, 30))
SELECT pe.id, printf('%02d:%02d:00', mi.m / 60, mi.m % 60), rt.id
FROM routes rt, periodos pe, minutos mi
WHERE mi.m % pe.intervalo = (rt.id * 4) % pe.intervalo
ORDER BY rt.id, pe.id, mi.m;
