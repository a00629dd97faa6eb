#!/usr/bin/env bash
# Starts the local PostgreSQL cluster and creates the role and database that the server's settings default to
# (apex.db.user / apex.db.password / database apex on localhost:5432).
set -euo pipefail
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h 2>/dev/null | grep -q . || pg_createcluster "$ver" main
# a socket lock left by a server that no longer runs (its PID may now be another process) blocks the start
pg_isready -q -h localhost || rm -f /var/run/postgresql/.s.PGSQL.*
pg_ctlcluster "$ver" main start 2>/dev/null || true
for i in $(seq 1 30); do pg_isready -q -h localhost && break; sleep 1; done
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='apex'\"" | grep -q 1 \
  || su postgres -c "psql -c \"CREATE ROLE apex LOGIN PASSWORD 'apex'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='apex'\"" | grep -q 1 \
  || su postgres -c "createdb -O apex apex"
