-- Schema of the event-log store for MariaDB: every table and column that TableDataGateway names.
CREATE TABLE IF NOT EXISTS processes (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE IF NOT EXISTS activities (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE IF NOT EXISTS properties (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE IF NOT EXISTS process_activities (processId INT, activityId INT);
CREATE TABLE IF NOT EXISTS process_activity_properties (processId INT, activityId INT, propertyId INT);
CREATE TABLE IF NOT EXISTS `log-based-graph-edges` (id INT AUTO_INCREMENT PRIMARY KEY, processId INT,
	sourceActivityId INT, targetActivityId INT, weight INT, UNIQUE (processId, sourceActivityId, targetActivityId));
-- A self-loop stores both of its sides under one activity, so rows are not unique
CREATE TABLE IF NOT EXISTS `log-based-graph-edge_properties` (id INT, processId INT, activityId INT,
	activityIndex INT, property VARCHAR(255), value TEXT);
-- id is the id of the directed edge in log-based-graph-edges, repeated for every root
CREATE TABLE IF NOT EXISTS `log-based-neighborhood-context-graph-edges` (id INT, processId INT, rootActivityId INT,
	sourceActivityId INT, targetActivityId INT, zone INT, weight INT,
	UNIQUE (processId, rootActivityId, sourceActivityId, targetActivityId));
CREATE TABLE IF NOT EXISTS activity_maxsimilarity (activityId INT, kvalue INT, maxsimilarity DOUBLE,
	PRIMARY KEY (activityId, kvalue));
CREATE TABLE IF NOT EXISTS matchings (id INT AUTO_INCREMENT PRIMARY KEY, processId1 INT);
-- Similarities per technique prefix; the tables without a prefix serve the best-match jobs
CREATE TABLE IF NOT EXISTS `labels-matching-similarities` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, zone INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, zone));
CREATE TABLE IF NOT EXISTS `labels-matching-similarities-zoneweight` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, kvalue INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, kvalue));
CREATE TABLE IF NOT EXISTS `properties-matching-similarities` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, zone INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, zone));
CREATE TABLE IF NOT EXISTS `properties-matching-similarities-zoneweight` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, kvalue INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, kvalue));
CREATE TABLE IF NOT EXISTS `attr-properties-matching-similarities` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, zone INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, zone));
CREATE TABLE IF NOT EXISTS `attr-properties-matching-similarities-zoneweight` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, kvalue INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, kvalue));
CREATE TABLE IF NOT EXISTS `similarities` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, zone INT, similarity DOUBLE, matchingId INT, UNIQUE (processId1, activityId1, processId2, activityId2, zone));
CREATE TABLE IF NOT EXISTS `similarities-zoneweight` (processId1 INT, activityId1 INT, processId2 INT,
	activityId2 INT, kvalue INT, similarity DOUBLE, UNIQUE (processId1, activityId1, processId2, activityId2, kvalue));
