#!/usr/bin/env bash
# Stops the Parse Server and the PostgreSQL cluster that start.sh started.
set -u
BASE=${PARSE_BASE:-/tmp/hindishayari-parse}
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
[ -f "$BASE/out/parse-server.pid" ] && kill "$(cat "$BASE/out/parse-server.pid")" 2>/dev/null
rm -f "$BASE/out/parse-server.pid"
runuser -u postgres -- "$PGBIN/pg_ctl" -D "$BASE/pgdata" -m fast -w stop >/dev/null 2>&1
echo "parse-server and postgres stopped"
