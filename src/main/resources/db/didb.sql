/*
 * DIDB: the data catalog of DalveMex, DIDB_Fill, ARTIST, PeltaTo and the CyvaVo query dialogs.
 * Firebird 3, dialect 3. Run as SYSDBA on a new, empty database:
 *   isql-fb -user SYSDBA -password <pw> -i didb.sql localhost:/path/didb.fdb
 * Rows inserted with Ident 0 or without an Ident are numbered by the database (generator and
 * BEFORE INSERT trigger per table). The seed rows at the end must be there before any data.
 */
SET SQL DIALECT 3;
SET AUTODDL ON;

CREATE GENERATOR GEN_LOCATION;
CREATE GENERATOR GEN_MEASUREMENT;
CREATE GENERATOR GEN_EQUIPMENT;
CREATE GENERATOR GEN_ANTENNA;
CREATE GENERATOR GEN_PROGRAM;
CREATE GENERATOR GEN_SCALER;
CREATE GENERATOR GEN_USERREG;

CREATE TABLE Location (
  Ident       INTEGER NOT NULL PRIMARY KEY,
  UrsiCode    VARCHAR(5) NOT NULL UNIQUE,
  Name        VARCHAR(50) NOT NULL,
  Lat         DOUBLE PRECISION,
  Lon         DOUBLE PRECISION,
  WMOID1      VARCHAR(10) NOT NULL,
  WMOID2      VARCHAR(10) NOT NULL,
  WMOID3      VARCHAR(10) NOT NULL,
  Description VARCHAR(255)
);

CREATE TABLE LocProperty (
  LocationID       INTEGER NOT NULL PRIMARY KEY REFERENCES Location (Ident),
  GetPath          VARCHAR(255),
  GetUserName      VARCHAR(50),
  GetPassword      VARCHAR(50),
  PutPath          VARCHAR(255),
  PutUserName      VARCHAR(50),
  PutPassword      VARCHAR(50),
  DataManager      VARCHAR(100),
  DataManagerEMail VARCHAR(255),
  Operator         VARCHAR(100),
  OperatorEMail    VARCHAR(255),
  DataDelayDays    INTEGER DEFAULT 1,
  DataKeepDays     INTEGER DEFAULT 0
);

CREATE TABLE LocInstruction (
  LocationID INTEGER NOT NULL REFERENCES Location (Ident),
  SysInstrID INTEGER NOT NULL,
  Command    VARCHAR(1000) NOT NULL,
  PRIMARY KEY (LocationID, SysInstrID)
);

CREATE TABLE Ionosonde (
  Ident SMALLINT NOT NULL PRIMARY KEY,
  Name  VARCHAR(30)
);

CREATE TABLE Antenna (
  Ident         INTEGER NOT NULL PRIMARY KEY,
  AntPatternID  SMALLINT NOT NULL,
  AntRotationID SMALLINT NOT NULL,
  TotAntennas   SMALLINT NOT NULL
);

CREATE TABLE AntCoord (
  AntennaID INTEGER NOT NULL REFERENCES Antenna (Ident),
  SeqNumber SMALLINT NOT NULL,
  X         DOUBLE PRECISION,
  Y         DOUBLE PRECISION,
  Z         DOUBLE PRECISION,
  PRIMARY KEY (AntennaID, SeqNumber)
);

CREATE TABLE Equipment (
  Ident       INTEGER NOT NULL PRIMARY KEY,
  IonosondeID SMALLINT NOT NULL REFERENCES Ionosonde (Ident),
  AntennaID   INTEGER NOT NULL REFERENCES Antenna (Ident),
  PulseMult   INTEGER NOT NULL
);

CREATE TABLE Program (
  Ident         INTEGER NOT NULL PRIMARY KEY,
  PulseRate     INTEGER,
  PhaseCode     INTEGER,
  Delay         INTEGER,
  TotSamples    INTEGER,
  TotActSamples INTEGER,
  CFS           DOUBLE PRECISION,
  FFS           DOUBLE PRECISION,
  NSS           INTEGER,
  AntSeq        INTEGER,
  FreqSearch    SMALLINT,
  AutoGain      SMALLINT,
  Multiplexed   SMALLINT,
  PhaseSwitched SMALLINT,
  O_and_X       SMALLINT,
  Alt_Antenna   SMALLINT,
  RadioSilent   SMALLINT,
  DubleSamples  SMALLINT,
  OperatingMode INTEGER,
  DataFormat    INTEGER,
  BaseGain      INTEGER,
  BaseGainDB    INTEGER,
  ToDB          INTEGER,
  AttenConstDB  INTEGER,
  NDopplers     INTEGER,
  NDirections   INTEGER,
  P1            INTEGER,
  Z             INTEGER,
  T             INTEGER,
  L             INTEGER,
  PulseWidth    INTEGER,
  sFreq         DOUBLE PRECISION,
  eFreq         DOUBLE PRECISION,
  iFreq         DOUBLE PRECISION,
  tFreq         INTEGER,
  sHeight       DOUBLE PRECISION,
  eHeight       DOUBLE PRECISION,
  iHeight       DOUBLE PRECISION,
  tHeight       INTEGER
);

CREATE TABLE Measurement (
  Ident       INTEGER NOT NULL PRIMARY KEY,
  LocationID  INTEGER NOT NULL REFERENCES Location (Ident),
  TimeUT      TIMESTAMP NOT NULL,
  EquipmentID INTEGER REFERENCES Equipment (Ident),
  ProgramID   INTEGER REFERENCES Program (Ident),
  UNIQUE (LocationID, TimeUT)
);

CREATE TABLE Format (
  Ident SMALLINT NOT NULL PRIMARY KEY,
  Name  VARCHAR(10) NOT NULL UNIQUE
);

CREATE TABLE IonogramHeader (
  MeasurementID INTEGER NOT NULL PRIMARY KEY REFERENCES Measurement (Ident),
  SubmissionUT  TIMESTAMP,
  FormatID      SMALLINT REFERENCES Format (Ident),
  Zipped        SMALLINT
);

CREATE TABLE IonogramData (
  MeasurementID INTEGER NOT NULL PRIMARY KEY REFERENCES IonogramHeader (MeasurementID),
  Data          BLOB SUB_TYPE BINARY
);

CREATE TABLE Scaler (
  Ident   SMALLINT NOT NULL PRIMARY KEY,
  LogName VARCHAR(30) NOT NULL UNIQUE,
  FName   VARCHAR(50) NOT NULL,
  LName   VARCHAR(50) NOT NULL,
  Human   SMALLINT,
  Rank    DOUBLE PRECISION
);

CREATE TABLE ScalingHeader (
  MeasurementID INTEGER NOT NULL REFERENCES Measurement (Ident),
  ScalerID      SMALLINT NOT NULL REFERENCES Scaler (Ident),
  SubmissionUT  TIMESTAMP,
  FormatID      SMALLINT REFERENCES Format (Ident),
  Quality       FLOAT,
  Zipped        SMALLINT,
  Confidence    INTEGER,
  PRIMARY KEY (MeasurementID, ScalerID)
);

CREATE TABLE ScalingData (
  MeasurementID INTEGER NOT NULL,
  ScalerID      SMALLINT NOT NULL,
  Data          BLOB SUB_TYPE BINARY,
  PRIMARY KEY (MeasurementID, ScalerID),
  FOREIGN KEY (MeasurementID, ScalerID) REFERENCES ScalingHeader (MeasurementID, ScalerID)
);

CREATE TABLE Units (
  Ident SMALLINT NOT NULL PRIMARY KEY,
  Name  VARCHAR(20) NOT NULL
);

CREATE TABLE ParamCat (
  Ident     SMALLINT NOT NULL PRIMARY KEY,
  Name      VARCHAR(20) NOT NULL,
  Width     SMALLINT,
  Fraction  SMALLINT,
  Exponent  SMALLINT,
  MinValue  FLOAT,
  MaxValue  FLOAT,
  FillValue FLOAT,
  UnitsID   SMALLINT REFERENCES Units (Ident)
);

CREATE TABLE Param (
  MeasurementID INTEGER NOT NULL REFERENCES Measurement (Ident),
  ParamCatID    SMALLINT NOT NULL REFERENCES ParamCat (Ident),
  ScalerID      SMALLINT REFERENCES Scaler (Ident),
  Val           FLOAT,
  QLetter       CHAR(1) NOT NULL,
  DLetter       CHAR(1) NOT NULL,
  PRIMARY KEY (MeasurementID, ParamCatID),
  CHECK (Val >= (SELECT PC.MinValue FROM ParamCat PC WHERE PC.Ident = ParamCatID)
     AND Val <= (SELECT PC.MaxValue FROM ParamCat PC WHERE PC.Ident = ParamCatID))
);

CREATE TABLE Client (
  Ident           INTEGER NOT NULL PRIMARY KEY,
  ShortName       VARCHAR(20) NOT NULL,
  FullName        VARCHAR(100),
  Campaign        VARCHAR(100),
  LastReqFileDate TIMESTAMP,
  eMail           VARCHAR(255),
  Scalers         VARCHAR(1000),
  GetPath         VARCHAR(255),
  GetUserName     VARCHAR(50),
  GetPassword     VARCHAR(50),
  PutPath         VARCHAR(255),
  PutUserName     VARCHAR(50),
  PutPassword     VARCHAR(50),
  ContactPerson   VARCHAR(100),
  SysInstrID      INTEGER DEFAULT 1,
  ReportFormat    INTEGER DEFAULT 1
);

CREATE TABLE Request (
  ClientID    INTEGER NOT NULL REFERENCES Client (Ident),
  LocationID  INTEGER NOT NULL REFERENCES Location (Ident),
  StartUT     TIMESTAMP NOT NULL,
  EndUT       TIMESTAMP NOT NULL,
  TimestampLT TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  SysInstrID  INTEGER,
  Requested   SMALLINT DEFAULT 0 NOT NULL,
  Acquired    SMALLINT DEFAULT 0 NOT NULL,
  Validated   SMALLINT DEFAULT 0 NOT NULL,
  ReqTimeLT   TIMESTAMP,
  AcqTimeLT   TIMESTAMP,
  ValTimeLT   TIMESTAMP,
  ReAnalyze   SMALLINT DEFAULT 0 NOT NULL,
  PRIMARY KEY (ClientID, LocationID, StartUT, EndUT)
);

CREATE TABLE USERREG (
  IDENT       INTEGER NOT NULL PRIMARY KEY,
  COUNT_ACT   INTEGER,
  HOST_ADDR   VARCHAR(50),
  TIME_UT     TIMESTAMP,
  U_NAME      VARCHAR(40),
  dbUserName  VARCHAR(63),
  OS_NAME     VARCHAR(20),
  OS_VERSION  VARCHAR(50),
  HOST_NAME   VARCHAR(50),
  APP_NAME    VARCHAR(50),
  APP_VERSION VARCHAR(50)
);

/* Views */

CREATE VIEW Ionogram (MeasurementID, SubmissionUT, FormatID, Zipped, Data) AS
  SELECT H.MeasurementID, H.SubmissionUT, H.FormatID, H.Zipped, D.Data
  FROM IonogramHeader H JOIN IonogramData D ON D.MeasurementID = H.MeasurementID;

CREATE VIEW Scaling (MeasurementID, ScalerID, SubmissionUT, FormatID, Quality, Zipped, Confidence, Data) AS
  SELECT H.MeasurementID, H.ScalerID, H.SubmissionUT, H.FormatID, H.Quality, H.Zipped, H.Confidence, D.Data
  FROM ScalingHeader H JOIN ScalingData D ON D.MeasurementID = H.MeasurementID AND D.ScalerID = H.ScalerID;

CREATE VIEW StationsList (ident, ursi, name, minTime, maxTime) AS
  SELECT L.Ident, L.UrsiCode, L.Name, MIN(M.TimeUT), MAX(M.TimeUT)
  FROM Location L JOIN Measurement M ON M.LocationID = L.Ident
  GROUP BY L.Ident, L.UrsiCode, L.Name;

CREATE VIEW CurrentTimestamp (currTS) AS
  SELECT CURRENT_TIMESTAMP FROM RDB$DATABASE;

/* Numbering: Ident 0 or none takes the next generator value */

SET TERM ^ ;

CREATE TRIGGER Location_BI FOR Location ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.Ident IS NULL OR NEW.Ident = 0) THEN NEW.Ident = NEXT VALUE FOR GEN_LOCATION;
END^

CREATE TRIGGER Measurement_BI FOR Measurement ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.Ident IS NULL OR NEW.Ident = 0) THEN NEW.Ident = NEXT VALUE FOR GEN_MEASUREMENT;
END^

CREATE TRIGGER Equipment_BI FOR Equipment ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.Ident IS NULL OR NEW.Ident = 0) THEN NEW.Ident = NEXT VALUE FOR GEN_EQUIPMENT;
END^

CREATE TRIGGER Antenna_BI FOR Antenna ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.Ident IS NULL OR NEW.Ident = 0) THEN NEW.Ident = NEXT VALUE FOR GEN_ANTENNA;
END^

CREATE TRIGGER Program_BI FOR Program ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.Ident IS NULL OR NEW.Ident = 0) THEN NEW.Ident = NEXT VALUE FOR GEN_PROGRAM;
END^

CREATE TRIGGER Scaler_BI FOR Scaler ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.Ident IS NULL OR NEW.Ident = 0) THEN NEW.Ident = NEXT VALUE FOR GEN_SCALER;
END^

CREATE TRIGGER USERREG_BI FOR USERREG ACTIVE BEFORE INSERT POSITION 0 AS
BEGIN
  IF (NEW.IDENT IS NULL OR NEW.IDENT = 0) THEN NEW.IDENT = NEXT VALUE FOR GEN_USERREG;
END^

/* Selectable procedures */

CREATE PROCEDURE MeasListInfo (locationID INTEGER, startUT TIMESTAMP, endUT TIMESTAMP)
RETURNS (MeasID INTEGER, TimeUT TIMESTAMP, StrTimeUT CHAR(24), SCount INTEGER, IExists INTEGER) AS
BEGIN
  FOR SELECT M.Ident, M.TimeUT, CAST(M.TimeUT AS CHAR(24)),
             (SELECT COUNT(*) FROM ScalingHeader S WHERE S.MeasurementID = M.Ident),
             (SELECT COUNT(*) FROM IonogramHeader I WHERE I.MeasurementID = M.Ident)
      FROM Measurement M
      WHERE M.LocationID = :locationID AND M.TimeUT >= :startUT AND M.TimeUT <= :endUT
      ORDER BY M.TimeUT
      INTO :MeasID, :TimeUT, :StrTimeUT, :SCount, :IExists
  DO SUSPEND;
END^

CREATE PROCEDURE ExistMeasurementsInTimeRange (locationID INTEGER, startUT TIMESTAMP, endUT TIMESTAMP)
RETURNS (existFlag SMALLINT) AS
BEGIN
  existFlag = 0;
  IF (EXISTS (SELECT * FROM Measurement M WHERE M.LocationID = :locationID
              AND M.TimeUT >= :startUT AND M.TimeUT < :endUT)) THEN existFlag = 1;
  SUSPEND;
END^

CREATE PROCEDURE ExistMeasInTimeRangeIncl (locationID INTEGER, startUT TIMESTAMP, endUT TIMESTAMP)
RETURNS (existFlag SMALLINT) AS
BEGIN
  existFlag = 0;
  IF (EXISTS (SELECT * FROM Measurement M WHERE M.LocationID = :locationID
              AND M.TimeUT >= :startUT AND M.TimeUT <= :endUT)) THEN existFlag = 1;
  SUSPEND;
END^

CREATE PROCEDURE ExistAnyMeasurementsInTimeRange (startUT TIMESTAMP, endUT TIMESTAMP)
RETURNS (existFlag SMALLINT) AS
BEGIN
  existFlag = 0;
  IF (EXISTS (SELECT * FROM Measurement M WHERE M.TimeUT >= :startUT AND M.TimeUT < :endUT))
    THEN existFlag = 1;
  SUSPEND;
END^

CREATE PROCEDURE ExistAnyMeasInTimeRangeIncl (startUT TIMESTAMP, endUT TIMESTAMP)
RETURNS (existFlag SMALLINT) AS
BEGIN
  existFlag = 0;
  IF (EXISTS (SELECT * FROM Measurement M WHERE M.TimeUT >= :startUT AND M.TimeUT <= :endUT))
    THEN existFlag = 1;
  SUSPEND;
END^

/* One row per year: the days with measurements in each month. */
CREATE PROCEDURE StnInvAsCalendar (locationID INTEGER)
RETURNS (Yr INTEGER, Jan INTEGER, Feb INTEGER, Mar INTEGER, Apr INTEGER, May INTEGER, Jun INTEGER,
         Jul INTEGER, Aug INTEGER, Sep INTEGER, Oct INTEGER, Nov INTEGER, Dcm INTEGER) AS
BEGIN
  FOR SELECT DISTINCT EXTRACT(YEAR FROM M.TimeUT) FROM Measurement M
      WHERE M.LocationID = :locationID ORDER BY 1 INTO :Yr
  DO BEGIN
    SELECT
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 1, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 2, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 3, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 4, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 5, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 6, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 7, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 8, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 9, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 10, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 11, CAST(M.TimeUT AS DATE), NULL)),
      COUNT(DISTINCT IIF(EXTRACT(MONTH FROM M.TimeUT) = 12, CAST(M.TimeUT AS DATE), NULL))
    FROM Measurement M
    WHERE M.LocationID = :locationID AND EXTRACT(YEAR FROM M.TimeUT) = :Yr
    INTO :Jan, :Feb, :Mar, :Apr, :May, :Jun, :Jul, :Aug, :Sep, :Oct, :Nov, :Dcm;
    SUSPEND;
  END
END^

SET TERM ; ^

/* Seed rows */

INSERT INTO Ionosonde (Ident, Name) VALUES (-1, 'Unknown');
INSERT INTO Ionosonde (Ident, Name) VALUES (0, 'DGS-256');
INSERT INTO Ionosonde (Ident, Name) VALUES (1, 'DPS-1');
INSERT INTO Ionosonde (Ident, Name) VALUES (2, 'DPS-4');
INSERT INTO Ionosonde (Ident, Name) VALUES (3, 'DPS-4S');
INSERT INTO Ionosonde (Ident, Name) VALUES (4, 'DPS-4D');

INSERT INTO Format (Ident, Name) VALUES (1, 'RSF');
INSERT INTO Format (Ident, Name) VALUES (2, 'SBF');
INSERT INTO Format (Ident, Name) VALUES (3, 'RAW');
INSERT INTO Format (Ident, Name) VALUES (4, 'SAO');
INSERT INTO Format (Ident, Name) VALUES (5, 'SAOXML');
INSERT INTO Format (Ident, Name) VALUES (6, 'XML');
INSERT INTO Format (Ident, Name) VALUES (7, 'ADP');
INSERT INTO Format (Ident, Name) VALUES (8, 'ADEP');

/* Units as CyvaVo.CH names them (0 none, 1 MHz, 2 km, 3 coded) */
INSERT INTO Units (Ident, Name) VALUES (0, '');
INSERT INTO Units (Ident, Name) VALUES (1, 'MHz');
INSERT INTO Units (Ident, Name) VALUES (2, 'km');
INSERT INTO Units (Ident, Name) VALUES (3, '');
INSERT INTO Units (Ident, Name) VALUES (4, '1e16/m2');

/* The 49 characteristics of CyvaVo.CH in SAO order (Ident = index + 1), names reduced to letters
   and digits; width and fraction as CH.FORMAT; the range is what the CHECK on Param.Val allows. */
INSERT INTO ParamCat VALUES (1, 'foF2', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (2, 'foF1', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (3, 'MD', 7, 2, 0, 0, 100, 9999, 3);
INSERT INTO ParamCat VALUES (4, 'MUFD', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (5, 'fmin', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (6, 'foEs', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (7, 'fminF', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (8, 'fminE', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (9, 'foE', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (10, 'fxI', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (11, 'hF', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (12, 'hF2', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (13, 'hE', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (14, 'hEs', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (15, 'zmE', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (16, 'yE', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (17, 'QF', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (18, 'QE', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (19, 'DownF', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (20, 'DownE', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (21, 'DownEs', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (22, 'FF', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (23, 'FE', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (24, 'D', 7, 1, 0, 0, 9000, 9999, 2);
INSERT INTO ParamCat VALUES (25, 'fMUF', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (26, 'hfMUF', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (27, 'deltafoF2', 7, 3, 0, -100, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (28, 'foEp', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (29, 'fhF', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (30, 'fhF2', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (31, 'foF1p', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (32, 'zmF2', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (33, 'zmF1', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (34, 'zhalfNm', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (35, 'foF2p', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (36, 'fminEs', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (37, 'yF2', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (38, 'yF1', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (39, 'TEC', 7, 2, 0, 0, 1000, 9999, 4);
INSERT INTO ParamCat VALUES (40, 'scaleF2', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (41, 'B0', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (42, 'B1', 7, 2, 0, 0, 100, 9999, 0);
INSERT INTO ParamCat VALUES (43, 'D1', 7, 2, 0, 0, 100, 9999, 0);
INSERT INTO ParamCat VALUES (44, 'foEa', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (45, 'hEa', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (46, 'foP', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (47, 'hP', 7, 1, 0, 0, 2000, 9999, 2);
INSERT INTO ParamCat VALUES (48, 'fbEs', 7, 3, 0, 0, 100, 999.9, 1);
INSERT INTO ParamCat VALUES (49, 'typeEs', 7, 0, 0, 0, 100, 9999, 0);

COMMIT;

/* Logins and roles. UCONNECT (fixed user and password in DIDBConnect/DFDBConnect) writes USERREG.
   COMMON: DalveMex and DIDB_Fill; EXPERT: ARTIST and PeltaTo; ADRES: reads. */

CREATE OR ALTER USER UCONNECT PASSWORD 'UCONNECT';
GRANT SELECT, INSERT, UPDATE ON USERREG TO USER UCONNECT;

CREATE ROLE COMMON;
CREATE ROLE EXPERT;
CREATE ROLE ADRES;

GRANT ALL ON Location TO ROLE COMMON;
GRANT ALL ON LocProperty TO ROLE COMMON;
GRANT ALL ON LocInstruction TO ROLE COMMON;
GRANT ALL ON Ionosonde TO ROLE COMMON;
GRANT ALL ON Antenna TO ROLE COMMON;
GRANT ALL ON AntCoord TO ROLE COMMON;
GRANT ALL ON Equipment TO ROLE COMMON;
GRANT ALL ON Program TO ROLE COMMON;
GRANT ALL ON Measurement TO ROLE COMMON;
GRANT ALL ON Format TO ROLE COMMON;
GRANT ALL ON IonogramHeader TO ROLE COMMON;
GRANT ALL ON IonogramData TO ROLE COMMON;
GRANT ALL ON Scaler TO ROLE COMMON;
GRANT ALL ON ScalingHeader TO ROLE COMMON;
GRANT ALL ON ScalingData TO ROLE COMMON;
GRANT ALL ON Units TO ROLE COMMON;
GRANT ALL ON ParamCat TO ROLE COMMON;
GRANT ALL ON Param TO ROLE COMMON;
GRANT ALL ON Client TO ROLE COMMON;
GRANT ALL ON Request TO ROLE COMMON;
GRANT SELECT ON Ionogram TO ROLE COMMON;
GRANT SELECT ON Scaling TO ROLE COMMON;
GRANT SELECT ON StationsList TO ROLE COMMON;
GRANT SELECT ON CurrentTimestamp TO ROLE COMMON;

GRANT SELECT, INSERT, UPDATE ON Location TO ROLE EXPERT;
GRANT SELECT ON LocProperty TO ROLE EXPERT;
GRANT SELECT ON LocInstruction TO ROLE EXPERT;
GRANT SELECT ON Ionosonde TO ROLE EXPERT;
GRANT SELECT, INSERT ON Antenna TO ROLE EXPERT;
GRANT SELECT, INSERT ON AntCoord TO ROLE EXPERT;
GRANT SELECT, INSERT ON Equipment TO ROLE EXPERT;
GRANT SELECT, INSERT ON Program TO ROLE EXPERT;
GRANT SELECT, INSERT ON Measurement TO ROLE EXPERT;
GRANT SELECT ON Format TO ROLE EXPERT;
GRANT SELECT ON IonogramHeader TO ROLE EXPERT;
GRANT SELECT ON IonogramData TO ROLE EXPERT;
GRANT SELECT, INSERT, UPDATE ON Scaler TO ROLE EXPERT;
GRANT ALL ON ScalingHeader TO ROLE EXPERT;
GRANT ALL ON ScalingData TO ROLE EXPERT;
GRANT SELECT ON Units TO ROLE EXPERT;
GRANT SELECT ON ParamCat TO ROLE EXPERT;
GRANT ALL ON Param TO ROLE EXPERT;
GRANT SELECT ON Client TO ROLE EXPERT;
GRANT SELECT ON Request TO ROLE EXPERT;
GRANT SELECT ON Ionogram TO ROLE EXPERT;
GRANT SELECT ON Scaling TO ROLE EXPERT;
GRANT SELECT ON StationsList TO ROLE EXPERT;
GRANT SELECT ON CurrentTimestamp TO ROLE EXPERT;

GRANT SELECT ON Location TO ROLE ADRES;
GRANT SELECT ON Measurement TO ROLE ADRES;
GRANT SELECT ON Format TO ROLE ADRES;
GRANT SELECT ON Scaler TO ROLE ADRES;
GRANT SELECT ON ScalingHeader TO ROLE ADRES;
GRANT SELECT ON Units TO ROLE ADRES;
GRANT SELECT ON ParamCat TO ROLE ADRES;
GRANT SELECT ON Param TO ROLE ADRES;
GRANT SELECT ON Ionogram TO ROLE ADRES;
GRANT SELECT ON Scaling TO ROLE ADRES;
GRANT SELECT ON StationsList TO ROLE ADRES;

GRANT EXECUTE ON PROCEDURE MeasListInfo TO ROLE COMMON;
GRANT EXECUTE ON PROCEDURE ExistMeasurementsInTimeRange TO ROLE COMMON;
GRANT EXECUTE ON PROCEDURE ExistMeasInTimeRangeIncl TO ROLE COMMON;
GRANT EXECUTE ON PROCEDURE ExistAnyMeasurementsInTimeRange TO ROLE COMMON;
GRANT EXECUTE ON PROCEDURE ExistAnyMeasInTimeRangeIncl TO ROLE COMMON;
GRANT EXECUTE ON PROCEDURE StnInvAsCalendar TO ROLE COMMON;
GRANT EXECUTE ON PROCEDURE MeasListInfo TO ROLE EXPERT;
GRANT EXECUTE ON PROCEDURE ExistMeasurementsInTimeRange TO ROLE EXPERT;
GRANT EXECUTE ON PROCEDURE ExistMeasInTimeRangeIncl TO ROLE EXPERT;
GRANT EXECUTE ON PROCEDURE ExistAnyMeasurementsInTimeRange TO ROLE EXPERT;
GRANT EXECUTE ON PROCEDURE ExistAnyMeasInTimeRangeIncl TO ROLE EXPERT;
GRANT EXECUTE ON PROCEDURE StnInvAsCalendar TO ROLE EXPERT;
GRANT EXECUTE ON PROCEDURE MeasListInfo TO ROLE ADRES;
GRANT EXECUTE ON PROCEDURE StnInvAsCalendar TO ROLE ADRES;

COMMIT;

/* The numbering triggers use their generators; the procedures read the tables. */
GRANT USAGE ON SEQUENCE GEN_LOCATION TO TRIGGER Location_BI;
GRANT USAGE ON SEQUENCE GEN_MEASUREMENT TO TRIGGER Measurement_BI;
GRANT USAGE ON SEQUENCE GEN_EQUIPMENT TO TRIGGER Equipment_BI;
GRANT USAGE ON SEQUENCE GEN_ANTENNA TO TRIGGER Antenna_BI;
GRANT USAGE ON SEQUENCE GEN_PROGRAM TO TRIGGER Program_BI;
GRANT USAGE ON SEQUENCE GEN_SCALER TO TRIGGER Scaler_BI;
GRANT USAGE ON SEQUENCE GEN_USERREG TO TRIGGER USERREG_BI;
GRANT SELECT ON Measurement TO PROCEDURE MeasListInfo;
GRANT SELECT ON ScalingHeader TO PROCEDURE MeasListInfo;
GRANT SELECT ON IonogramHeader TO PROCEDURE MeasListInfo;
GRANT SELECT ON Measurement TO PROCEDURE ExistMeasurementsInTimeRange;
GRANT SELECT ON Measurement TO PROCEDURE ExistMeasInTimeRangeIncl;
GRANT SELECT ON Measurement TO PROCEDURE ExistAnyMeasurementsInTimeRange;
GRANT SELECT ON Measurement TO PROCEDURE ExistAnyMeasInTimeRangeIncl;
GRANT SELECT ON Measurement TO PROCEDURE StnInvAsCalendar;

COMMIT;
