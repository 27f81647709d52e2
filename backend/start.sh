#!/usr/bin/env bash
# Sets up and starts PostgreSQL (127.0.0.1:5433) and Parse Server (http://127.0.0.1:1337/parse, config.json),
# then waits until Parse Server answers. Running it again while both run is harmless.
set -e
cd "$(dirname "$0")"
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
if [ "$(id -u)" = 0 ]; then
    # initdb refuses root, and the postgres user may not reach this folder: its cluster lives in its own home
    pgdata=/var/lib/postgresql/videos-backend
    as_postgres() { runuser -u postgres -- "$@"; }
else
    pgdata=$PWD/data/pg
    as_postgres() { "$@"; }
fi
if [ ! -f "$pgdata/PG_VERSION" ]; then
    as_postgres "$pgbin/initdb" -D "$pgdata" -U postgres --auth=trust >/dev/null
fi
if ! as_postgres "$pgbin/pg_ctl" -D "$pgdata" status >/dev/null; then
    as_postgres "$pgbin/pg_ctl" -D "$pgdata" -l "$pgdata/server.log" -w \
        -o "-p 5433 -k /tmp -c listen_addresses=127.0.0.1" start
fi
health=http://127.0.0.1:1337/parse/health
if ! curl -sf "$health" >/dev/null; then
    mkdir -p data
    nohup node_modules/.bin/parse-server config.json >data/parse-server.log 2>&1 &
fi
for i in $(seq 60); do
    curl -sf "$health" >/dev/null && { echo "Parse Server answers at http://127.0.0.1:1337/parse"; exit 0; }
    sleep 1
done
echo "Parse Server did not start; see backend/data/parse-server.log" >&2
exit 1
