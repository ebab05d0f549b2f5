create table if not exists ass (pk varchar(128) primary key, creationdate timestamp, validfrom timestamp, validto timestamp);
create table if not exists pap (patientid varchar(256), state integer, type integer, data bytea);
create table if not exists trs (providerid varchar(256), patientid varchar(256), contacttype integer, contactdate timestamp, validto timestamp)
